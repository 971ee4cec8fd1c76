/*
 * Failure callback for appending a new thread id to a user's channels array; it reports the
 * exception through the conversation fragment's onLoadError.
 */
package app.conversation

import com.evveno.android.ui.conversation.ConversationFragment
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.CollectionReference

class ThreadAddFailureListener constructor(
    private val conversation: ConversationFragment,
    usersCollection: CollectionReference,
    threadId: String,
    myId: String,
    otherId: String
) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        conversation.onLoadError(e)
    }

}
