/*
 * Supplies a content's comment count as an Int sort key.
 */
package app.graphs.stats

import com.evveno.android.model.Content

object CommentsCountSelector : (Content) -> Int {

    override operator fun invoke(content: Content): Int = content.commentsCount.toInt()

}
