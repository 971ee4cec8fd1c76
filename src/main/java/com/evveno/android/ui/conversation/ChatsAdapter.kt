package com.evveno.android.ui.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarBinder
import app.conversation.ChatActionListener
import app.conversation.ChatClickListener
import app.conversation.ChatLongClickListener
import app.conversation.ChatViewHolder
import com.evveno.android.model.Profile
import com.evveno.android.model.firestore.Chat
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import edson.alvarez.R

/**
 * The signed-in user's chats: the other user's name and picture (from [profiles] once loaded, else as stored on the
 * chat), the last message and its time, an unread mark; chats this user archived take no room.
 */
class ChatsAdapter(
    options: FirestoreRecyclerOptions<Chat>,
    val currentUserId: String,
    val listener: ChatActionListener
) : FirestoreRecyclerAdapter<Chat, ChatViewHolder>(options) {

    var profiles: List<Profile>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.li_chat, parent, false), currentUserId)

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int, model: Chat) {
        // A chat without an entry for this user counts as not archived.
        val archived = model.archived?.get(currentUserId) == true
        holder.itemView.visibility = if (archived) View.GONE else View.VISIBLE
        // GONE alone would still leave the item's room in the list; zero height removes it, and
        // WRAP_CONTENT restores it on recycled holders.
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            height = if (archived) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The first participant who is not this user; null when there is none, and then no name is
        // found.
        val otherId = model.users?.firstOrNull { it != currentUserId }
        val other = profiles?.firstOrNull { it.id == otherId }
        holder.userText.text = other?.username ?: model.userNames?.get(otherId)
        holder.messageText.text = model.last_message
        holder.dateText.text = model.prettyTime(holder.itemView.resources)
        // INVISIBLE keeps the mark's space, so the rows stay aligned.
        holder.unreadView.visibility = if (model.isUnread(currentUserId)) View.VISIBLE else View.INVISIBLE
        // The avatar is bound only once the other user's profile is loaded.
        if (other != null) AvatarBinder.bindProfileAvatar(holder.avatarView, other)
        holder.threadView.setOnClickListener(ChatClickListener(this, holder, model))
        holder.threadView.setOnLongClickListener(ChatLongClickListener(this, holder, model))
    }

    /** After each change: the list is shown, and the participants of all chats are handed on for their profiles. */
    override fun onDataChanged() {
        listener.refresh()
        // Distinct ids across every snapshot, including archived chats and this user.
        listener.setParticipants(snapshots.flatMap { it.users.orEmpty() }.distinct())
    }
}
