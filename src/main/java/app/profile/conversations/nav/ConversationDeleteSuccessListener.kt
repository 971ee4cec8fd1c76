package app.profile.conversations.nav

import android.util.Log
import com.evveno.android.ui.profile_conversations.ConversationsFragment
import e.g.a.e.o.e_2

class ConversationDeleteSuccessListener(private val conversationsFragment: ConversationsFragment) :
    e_2<Void> {
    /**
     * A successful deletion refreshes the whole list so the removed conversation no longer shows.
     */
    override fun onSuccess(unused: Void?) {
        Log.v("Conversations", "Deletion updated")
        ConversationsFragment.getAdapter(conversationsFragment).notifyDataSetChanged()
    }
}
