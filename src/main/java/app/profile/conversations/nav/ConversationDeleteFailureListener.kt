package app.profile.conversations.nav

import android.util.Log
import com.evveno.android.ui.profile_conversations.ConversationsFragment
import e.g.a.e.o.d

class ConversationDeleteFailureListener(private val conversationsFragment: ConversationsFragment) :
    d {
    /**
     * On failure the list is still refreshed, so the adapter drops any change it showed early and
     * matches its data again.
     */
    override fun b(e: Exception) {
        Log.e("Conversations", "Deletion NOT updated", e)
        ConversationsFragment.getAdapter(conversationsFragment).notifyDataSetChanged()
    }
}
