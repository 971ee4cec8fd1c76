package app.comment.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.data.common.Resource
import com.evveno.android.model.ContentCommentsResponse
import com.evveno.android.ui.content_details.SubCommentsFragment
import edson.alvarez.R

/** A reload of the replies has ended: its list replaces the shown one and the refresh spinner stops. */
class CommentsLoadedRunnable(
    private val fragment: SubCommentsFragment,
    private val resource: Resource<ContentCommentsResponse>?
) : Runnable {
    override fun run() {
        // The fragment may have no view by the time this runs, and then nothing is touched.
        val view = fragment.view ?: return
        // A null or still-loading resource leaves the spinner running. A finished load without
        // data only stops it.
        if (resource == null || resource.status == LoadStatus.LOADING) return
        resource.data?.let { fragment.adapter.setComments(it.comments) }
        view.findViewById<SwipeRefreshLayout>(R.id.sr_layout).isRefreshing = false
    }
}
