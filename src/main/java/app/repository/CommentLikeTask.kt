package app.repository

import com.evveno.android.data.api.Api
import org.koin.core.KoinComponent
import org.koin.core.inject

/** Sends a comment's like toggle when a change is still pending for it. */
class CommentLikeTask(private val id: Int) : Runnable, KoinComponent {

    private val repository: ContentRepository by inject()

    override fun run() {
        val pending = synchronized(repository.likeLock) {
            repository.pendingLikes.indexOfKey(id) >= 0 || repository.pendingUnlikes.indexOfKey(id) >= 0
        }
        if (pending) Api.service.commentLiked(id).execute()
    }
}
