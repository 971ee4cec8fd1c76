/*
 * Handles the result of looking up the thread between two users, and only while the fragment is
 * still attached. If a matching document exists, its id is used to set up messages; with no match,
 * a new channel is created.
 */
package app.conversation

import android.util.Log
import com.evveno.android.ui.conversation.ConversationFragment
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class ThreadQuerySuccessListener(
    private val fragment: ConversationFragment,
    private val myId: String,
    private val otherId: String
) : OnSuccessListener<QuerySnapshot> {
    override fun onSuccess(result: QuerySnapshot) {
        if (fragment.isAdded) {
            // Only the first document is used; any further matches are ignored.
            val threadId = result.documents.firstOrNull()?.id
            if (threadId == null) {
                Log.v("Conversation", "No thread exists, creating")
                fragment.createChannel(myId, otherId)
            } else {
                Log.v("Conversation", "Existing thread found: $threadId")
                fragment.setupMessages(myId, otherId, threadId)
            }
        }
    }
}
