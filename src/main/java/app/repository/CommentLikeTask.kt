package app.repository

import com.evveno.android.data.api.Api

/** Sends one tap on a comment's like button: the server toggles the like. */
class CommentLikeTask(private val id: Int) : Runnable {
    override fun run() {
        // Runs synchronously on the current thread; the response is ignored.
        Api.service.commentLiked(id).execute()
    }
}
