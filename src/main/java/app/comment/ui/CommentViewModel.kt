/*
 * Holds the comment screen's state for one piece of content. Setting contentId builds a new paged
 * listing. pagedComments and refreshState use switchMap to follow whichever listing is current. A
 * post is triggered by a consumable message, and replyTo decides whether it targets a parent
 * comment or the content itself. Like taps are recorded in the repository's pending maps under a
 * lock, and a background task then sends them.
 */
package app.comment.ui

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import androidx.paging.toLiveData
import app.comments.paging.CommentDataSource
import app.comments.paging.CommentDataSourceFactory
import com.evveno.android.data.common.ContentListing
import com.evveno.android.data.common.NetworkState
import com.evveno.android.data.common.Resource
import app.repository.CommentLikeTask
import app.repository.ContentRepository
import app.repository.ViewUtils
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import com.evveno.android.data.api.Api
import com.evveno.android.data.api.PostCommentRequest
import com.evveno.android.model.ContentComment
import com.evveno.android.model.ContentCommentsResponse
import com.evveno.android.model.Profile
import org.koin.core.KoinComponent
import org.koin.core.inject
import unnamed.InvalidateDataSourceAction
import unnamed.CommentSourceStateSelector

class CommentViewModel : ViewModel(), KoinComponent {

    /**
     * The repository is resolved lazily through Koin, and every method reaches it through
     * getService.
     */
    private val serviceLazy = inject<ContentRepository>()
    fun getService() = serviceLazy.value

    val profile: LiveData<Resource<Profile>> = getService().fetchProfile()
    val contentId = MutableLiveData<Int>()

    /**
     * Each value set on contentId, even a repeat of the same id, clears the repository caches and
     * builds a fresh factory and listing. Initial load and each page are both 30 items.
     */
    val commentsResult: LiveData<ContentListing<ContentComment>> = Transformations.map(contentId) { id ->
        val repository = getService()
        repository.clearCaches()
        val factory = CommentDataSourceFactory(repository.executors.networkIO(), id)
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(30)
            .setPageSize(30)
            .build()
        val pagedList = factory.toLiveData(config, fetchExecutor = repository.executors.networkIO())
        // Both state streams switch to the current data source, so after an invalidation they
        // report the new source and not the old one.
        val refreshState = Transformations.switchMap(factory.sourceLiveData, CommentSourceStateSelector.INITIAL_STATE as Function<CommentDataSource, LiveData<NetworkState>>)
        val networkState = Transformations.switchMap(factory.sourceLiveData, CommentSourceStateSelector.NETWORK_STATE as Function<CommentDataSource, LiveData<NetworkState>>)
        ContentListing(
            pagedList,
            networkState,
            refreshState,
            InvalidateDataSourceAction(1, factory) as () -> Unit,
            InvalidateDataSourceAction(0, factory) as () -> Unit
        )
    }

    val pagedComments: LiveData<PagedList<ContentComment>> =
        Transformations.switchMap(commentsResult) { it.pagedList }

    init {
        // The network state of the listing is derived here but not exposed
        Transformations.switchMap(commentsResult) { it.networkState }
    }

    val refreshState: LiveData<NetworkState> = Transformations.switchMap(commentsResult) { it.refreshState }
    val postRequest = MutableLiveData<ConsumableValue<String>>()
    val replyTo = MutableLiveData<ContentComment>()
    /**
     * Each new postRequest value triggers at most one post. If take() returns null, the result is
     * an empty LiveData and nothing is sent.
     */
    val postResult: LiveData<Resource<ContentComment>> = Transformations.switchMap(postRequest) { consumable ->
        val message = consumable.take()
        if (message != null) {
            val parentId = replyTo.value?.id
            // A reply carries only the parent id, and a top-level post carries only the content
            // id. For example, replying to comment 42 builds PostCommentRequest(message, null,
            // 42).
            val targetContentId = if (parentId == null) contentId.value else null
            val request = PostCommentRequest(message, targetContentId, parentId)
            getService().postComment(request)
        } else {
            EmptyLiveData.empty<Resource<ContentComment>>()
        }
    }

    /**
     * Sub-comments are fetched directly by offset and limit, outside the paged data source.
     */
    fun loadSubComments(parentId: Int, offset: Int, limit: Int): LiveData<Resource<ContentCommentsResponse>> {
        // resolves the repository before the request is made
        getService()
        return ViewUtils.asLiveData(Api.service.getSubComments(parentId, offset, limit))
    }

    /** Hides a comment (admins, or the comment's author). */
    fun deleteComment(id: Int): LiveData<Resource<Any>> = ViewUtils.toLiveData(Api.service.deleteComment(id.toString()))

    /**
     * If the id is already pending in the map for this direction, the entry is removed; otherwise
     * the id is added. The send task is queued on the network executor on every call, after the
     * lock is released.
     */
    fun toggleLike(id: Int, liked: Boolean) {
        val repository = getService()
        // a change that is toggled back before it is sent cancels out
        synchronized(repository.likeLock) {
            // liked is the state before this tap: a comment not yet liked is now liked.
            if (!liked) {
                if (repository.likedCommentIds.indexOfKey(id) >= 0) {
                    repository.likedCommentIds.removeAt(repository.likedCommentIds.indexOfKey(id))
                } else {
                    // liked is always false here, so the stored value is 1; in the unlike branch it
                    // is 0.
                    repository.likedCommentIds.append(id, if (liked) 0 else 1)
                }
            } else if (repository.unlikedCommentIds.indexOfKey(id) >= 0) {
                repository.unlikedCommentIds.removeAt(repository.unlikedCommentIds.indexOfKey(id))
            } else {
                repository.unlikedCommentIds.append(id, if (liked) 0 else 1)
            }
        }
        repository.executors.networkIO().submit(CommentLikeTask(id))
    }

    /**
     * Does nothing to the listing before any contentId has been set. The repository caches are
     * cleared after the retry action runs.
     */
    fun retry() {
        val listing = commentsResult.value
        listing?.retry?.invoke()
        getService().clearCaches()
    }
}
