/*
 * Returns the likes count as an Int, treating a missing count as zero.
 */
package app.graphs.stats

import com.evveno.android.model.Content

object LikesCountSelector : (Content) -> Int {

    override operator fun invoke(content: Content): Int = content.likesCount?.toInt() ?: 0

}
