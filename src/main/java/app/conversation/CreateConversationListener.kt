/*
 * Runs after a conversation document has been created, using the new document's id as the thread
 * id; it does nothing unless the fragment is still added. For each user listed in the message, it
 * merges a last_online server timestamp into that user's document, adding the current profile's
 * name when one is known. It then appends the thread id to that user's channels array. Each
 * channels update reports back through ThreadAddedListener, which sets up messages, or through
 * ThreadAddFailureListener, which passes the error to onLoadError.
 */
package app.conversation

import android.util.Log
import com.evveno.android.model.firestore.ChatSend
import com.evveno.android.ui.conversation.ConversationFragment
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions

class CreateConversationListener(
    private val conversation: ConversationFragment,
    private val myId: String,
    private val otherId: String,
    private val message: ChatSend
) :
    OnSuccessListener<DocumentReference> {
    override fun onSuccess(documentReference: DocumentReference) {
        // All writes are skipped once the fragment is detached, because the listeners attached
        // below call back into it.
        if (conversation.isAdded) {
            val threadId = documentReference.id
            Log.v("Conversation", "Conversation created: $threadId")

            // Add new thread to every user of the chat
            val usersCollection = conversation.appRef.collection("users")
            // A null users list updates no user, so setupMessages is never reached.
            for (uid in message.users ?: emptyList()) {
                // Make sure doc exists for parent user
                var name =
                    if (conversation.myProfile == null) null else if (conversation.myProfile!!.username == null) conversation.myProfile!!.fullname else conversation.myProfile!!.username
                val map: MutableMap<String, Any?> = if (name == null) {
                    hashMapOf(
                        "last_online" to FieldValue.serverTimestamp()
                    )
                } else {
                    hashMapOf<String, Any?>(
                        "last_online" to FieldValue.serverTimestamp(),
                        "username" to name,
                        "user_name" to name
                    )
                }
                // SetOptions.merge keeps the document's existing fields and creates the document
                // if it does not exist.
                usersCollection.document(uid)
                    .set(map, SetOptions.merge())

                // Add the just created thread id to the user's channels
                usersCollection.document(uid).update(
                    "channels",
                    FieldValue.arrayUnion(threadId)
                )
                    .addOnSuccessListener(
                        ThreadAddedListener(
                            conversation,
                            usersCollection,
                            threadId,
                            myId,
                            otherId
                        )
                    )
                    .addOnFailureListener(
                        ThreadAddFailureListener(
                            conversation,
                            usersCollection,
                            threadId,
                            myId,
                            otherId
                        )
                    )
            }
        }
    }

}
