package app.comment.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/** The ids a push or a deep link opens; -1 where an id is not given. */
data class ContentLoadingFragmentArgs(
    val contentId: Int = -1,
    val commentId: Int = -1,
    val parentCommentId: Int = -1
) : NavArgs {
    /**
     * The keys must match those read in fromBundle.
     */
    fun toBundle(): Bundle =
        bundleOf("contentId" to contentId, "commentId" to commentId, "parentCommentId" to parentCommentId)

    companion object {
        // A missing key reads as -1, the same as the default, so an id that was not given stays -1
        // after a round trip.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ContentLoadingFragmentArgs(
            bundle.getInt("contentId", -1),
            bundle.getInt("commentId", -1),
            bundle.getInt("parentCommentId", -1)
        )
    }
}
