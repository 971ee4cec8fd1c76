/*
 * On a successful deletion task, logs a verbose message under the Conversations tag and tells the
 * fragment's list adapter to redraw every row.
 */
package app.profile.conversations.nav

import android.util.Log
import com.evveno.android.ui.profile_conversations.ConversationsFragment
import com.google.android.gms.tasks.OnSuccessListener

class ConversationDeleteSuccessListener(private val conversationsFragment: ConversationsFragment) :
    OnSuccessListener<Void> {
    override fun onSuccess(unused: Void?) {
        Log.v("Conversations", "Deletion updated")
        ConversationsFragment.getAdapter(conversationsFragment).notifyDataSetChanged()
    }
}
