/*
 * Returns the shares count as an Int, treating a missing count as zero.
 */
package app.graphs.stats

import com.evveno.android.model.Content

object SharesCountSelector : (Content) -> Int {

    override operator fun invoke(content: Content): Int = content.sharesCount?.toInt() ?: 0

}
