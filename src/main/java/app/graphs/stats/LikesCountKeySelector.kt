/*
 * Gives the likes count as an Int key, treating a missing count as zero.
 */
package app.graphs.stats

import com.evveno.android.model.Content

object LikesCountKeySelector : (Content) -> Int {

    override operator fun invoke(content: Content): Int = content.likesCount?.toInt() ?: 0

}
