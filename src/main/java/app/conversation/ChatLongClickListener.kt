/*
 * On long press, looks up the row's snapshot by its adapter position and asks the adapter's
 * listener to show options for that thread id and chat.
 */
package app.conversation

import android.view.View
import com.evveno.android.model.firestore.Chat
import com.evveno.android.ui.conversation.ChatsAdapter
import com.google.firebase.firestore.DocumentSnapshot

class ChatLongClickListener(
    private val adapter: ChatsAdapter,
    private val holder: ChatViewHolder,
    private val chat: Chat
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val thread: DocumentSnapshot = adapter.snapshots.getSnapshot(holder.adapterPosition)
        adapter.listener.showChatOptions(thread.id, chat)
        // Returning true marks the long press as handled.
        return true
    }
}
