/*
 * Merges each loaded page of replies into the fragment adapter's list and records the thread's
 * loading state and next-page link on the parent comment.
 */
package app.comment.ui

import androidx.lifecycle.Observer
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.data.common.Resource
import com.evveno.android.model.ContentComment
import com.evveno.android.model.ContentCommentsResponse
import com.evveno.android.ui.content_details.SubCommentsFragment

/** Adds a loaded page of replies to the thread's list (replies already shown are not added twice). */
class CommentsObserver(
    private val fragment: SubCommentsFragment,
    private val comment: ContentComment
) : Observer<Resource<ContentCommentsResponse>> {
    override fun onChanged(resource: Resource<ContentCommentsResponse>?) {
        comment.isLoadingSubComments = resource?.status == LoadStatus.LOADING
        resource?.data?.let { response ->
            val shown = fragment.adapter.comments.map { it.id }
            fragment.adapter.comments.addAll(response.comments.filter { it.id !in shown })
            comment.nextSubCommentsUri = response.next
        }
        fragment.adapter.notifyDataSetChanged()
    }
}
