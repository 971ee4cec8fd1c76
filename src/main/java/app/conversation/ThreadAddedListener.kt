/*
 * Success callback for a channels update: it logs the thread id, then has the fragment set up
 * messages for myId, otherId and threadId.
 */
package app.conversation

import android.util.Log
import com.evveno.android.ui.conversation.ConversationFragment
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.CollectionReference

class ThreadAddedListener(
    private val conversation: ConversationFragment,
    usersCollection: CollectionReference,
    private val threadId: String,
    private val myId: String,
    private val otherId: String
) :
    OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        Log.v("Conversation", "Added doc $result with threadId $threadId")
        // One instance is attached for each user in the message, so this can run more than once
        // for the same thread.
        conversation.setupMessages(myId, otherId, threadId)
    }
}
