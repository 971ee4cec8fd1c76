/*
 * Opens the tapped chat's thread by passing the listener three things: the current user id, the id
 * of the snapshot at the row's adapter position, and the chat.
 */
package app.conversation

import android.util.Log
import android.view.View
import com.evveno.android.model.firestore.Chat
import com.evveno.android.ui.conversation.ChatsAdapter
import com.google.firebase.firestore.DocumentSnapshot

class ChatClickListener(
    private val adapter: ChatsAdapter,
    private val holder: ChatViewHolder,
    private val chat: Chat
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val thread: DocumentSnapshot = adapter.snapshots.getSnapshot(holder.adapterPosition)
        // If the users list is null, or holds only the current user, a warning is logged and no
        // thread is opened.
        chat.users?.filter { user -> user != adapter.currentUserId }.takeUnless { it.isNullOrEmpty() }?.let {
            adapter.listener.openThread(adapter.currentUserId, thread.id, chat)
        } ?: Log.w("ChatsAdapter", "User managed to chat with themselves")
    }
}
