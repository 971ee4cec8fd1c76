package app.conversation

import android.util.Log
import com.evveno.android.ui.conversation.ConversationFragment
import com.google.android.gms.tasks.OnFailureListener

class ThreadQueryFailureListener(
    private val fragment: ConversationFragment,
    private val firstId: String,
    private val secondId: String
) : OnFailureListener {
    /**
     * Any query failure is treated like a missing thread and creates a new one.
     */
    override fun onFailure(e: Exception) {
        if (fragment.isAdded) {
            fragment.createChannel(firstId, secondId)
            Log.v("Conversation", "No thread exists, creating")
        }
    }
}
