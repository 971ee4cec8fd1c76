/*
 * A Runnable that smooth-scrolls the fragment's comment list to the stored position when it runs;
 * the fragment's view must exist then, or the non-null assertion throws.
 */
package app.comment.ui

import androidx.paging.PagedList
import com.evveno.android.model.ContentComment
import com.evveno.android.ui.content_details.ContentDetailsFragment
import com.pixplicity.themeable.views.CARecyclerView
import edson.alvarez.R

class ScrollToPositionRunnable(
    private val position: Int,
    private val fragment: ContentDetailsFragment,
    commentsList: PagedList<ContentComment>?
) : Runnable {
    override fun run() {
        (fragment.view!!.findViewById(R.id.rv_comments) as CARecyclerView).smoothScrollToPosition(
            position
        )
    }
}
