/*
 * Defines the callbacks a chat list uses to refresh, open a thread, show chat options and set
 * participants.
 */
package app.conversation

import com.evveno.android.model.firestore.Chat

interface ChatActionListener {
    fun refresh()
    fun openThread(currentUserId: String, threadId: String, chat: Chat)
    fun showChatOptions(threadId: String, chat: Chat)
    fun setParticipants(participants: List<String>)
}
