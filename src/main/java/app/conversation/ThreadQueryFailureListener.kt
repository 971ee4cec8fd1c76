package app.conversation

import android.util.Log
import com.evveno.android.ui.conversation.ConversationFragment
import com.google.android.gms.tasks.OnFailureListener

class ThreadQueryFailureListener(
    private val fragment: ConversationFragment,
    private val myId: String,
    private val otherId: String
) : OnFailureListener {
    /**
     * A query failure does not show that no thread exists, so it is reported and none is created.
     */
    override fun onFailure(e: Exception) {
        if (fragment.isAdded) {
            fragment.onLoadError(e)
            Log.v("Conversation", "Thread lookup failed, not creating one")
        }
    }
}
