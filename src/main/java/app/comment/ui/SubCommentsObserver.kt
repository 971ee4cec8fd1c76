/*
 * An observer for one comment's sub-comment load. Each emission sets the comment's loading flag
 * from the status, appends any comments the response carries, stores the response's next link, and
 * makes the fragment's adapter rebind every row, so bindTo picks up the new flag and list.
 */
package app.comment.ui

import androidx.lifecycle.Observer
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.data.common.Resource
import com.evveno.android.model.ContentComment
import com.evveno.android.model.ContentCommentsResponse
import com.evveno.android.ui.content_details.ContentDetailsFragment

// appends loaded sub-comments to the comment and refreshes the fragment's comment list
class SubCommentsObserver<T>
constructor(
    private val owner: ContentDetailsFragment,
    val comment: ContentComment
) : Observer<T> {
    override fun onChanged(resource: T) {
        // Assumes every T is a Resource of ContentCommentsResponse; any other type throws
        // ClassCastException here.
        val commentsResource: Resource<ContentCommentsResponse> =
            resource as Resource<ContentCommentsResponse>
        val isLoading: Boolean = commentsResource.status == LoadStatus.LOADING
        comment.isLoadingSubComments = isLoading

        // Runs only when the resource carries data, whatever its status.
        commentsResource.data?.let { response ->
            (comment.subComments as MutableList<ContentComment>).addAll(
                response.comments
            )
            comment.nextSubCommentsUri = response.next
        }

        // Rebinding every row re-reads isLoadingSubComments, which drives the show-more button and
        // the loading indicator.
        owner.commentAdapter.notifyDataSetChanged()
    }
}
