/*
 * Handles a failed conversation deletion task by logging the exception under the Conversations tag
 * and then redrawing every row of the fragment's list adapter.
 */
package app.profile.conversations.nav

import android.util.Log
import com.evveno.android.ui.profile_conversations.ConversationsFragment
import com.google.android.gms.tasks.OnFailureListener

class ConversationDeleteFailureListener(private val conversationsFragment: ConversationsFragment) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e("Conversations", "Deletion NOT updated", e)
        ConversationsFragment.getAdapter(conversationsFragment).notifyDataSetChanged()
    }
}
