/*
 * Routes a failed Google Play Services task to the conversation fragment by passing its exception
 * to onLoadError.
 */
package app.conversation

import com.evveno.android.ui.conversation.ConversationFragment
import com.google.android.gms.tasks.OnFailureListener

class ConversationFailureListener constructor(private val conversation: ConversationFragment) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        conversation.onLoadError(e)
    }

}
