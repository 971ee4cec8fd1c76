/*
 * Renders a Firestore-backed list of chat messages, one row per message, from the li_message
 * layout. Each row has a date label and four bubble containers, split by sender (the local user,
 * matched by myId, or anyone else) and by whether the next message in the list comes from another
 * sender. Binding reads the snapshots on either side of the current position: the previous one
 * decides whether the date is shown, and the next one picks the bubble variant. Every bind sets
 * the date visibility and the visibility of all four containers, so a recycled row keeps nothing
 * from its earlier binding.
 */
package com.evveno.android.ui.conversation

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.repository.hide
import app.repository.ViewUtils.formatPrettyTime
import app.repository.inflateView
import app.repository.show
import com.evveno.android.model.firestore.Message
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

/**
 * myId is compared with each message's senderId to choose between the mine and theirs containers.
 */
class MessagesAdapter(val myId: String, options: FirestoreRecyclerOptions<Message>) :
    FirestoreRecyclerAdapter<Message, RecyclerView.ViewHolder>(options) {

    /**
     * Holds all the views of one row; binding shows one of the four containers and hides the other
     * three.
     */
    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMessageTheirsFirst: CATextView = itemView.findViewById(R.id.tv_message_theirs_first)
        val tvMessageMineFirst: CATextView = itemView.findViewById(R.id.tv_message_mine_first)
        val tvMessageTheirsNext: CATextView = itemView.findViewById(R.id.tv_message_theirs_next)
        val tvMessageMineNext: CATextView = itemView.findViewById(R.id.tv_message_mine_next)
        val tvDate: CATextView = itemView.findViewById(R.id.tv_date)

        val containerTheirsFirst: View = itemView.findViewById(R.id.container_theirs_first)
        val containerMineFirst: View = itemView.findViewById(R.id.container_mine_first)
        val containerTheirsNext: View = itemView.findViewById(R.id.container_theirs_next)
        val containerMineNext: View = itemView.findViewById(R.id.container_mine_next)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, message: Message) {
        // The cast holds because onCreateViewHolder only creates MessageViewHolder instances.
        val messageHolder = holder as MessageViewHolder
        // For the first and last rows the neighbouring position is out of range, so getSnapshot
        // throws; the exception becomes null and that neighbour is treated as absent.
        val previousSnap = try {
            snapshots.getSnapshot(position - 1)
        } catch (e: Exception) {
            null
        }
        val nextSnap = try {
            snapshots.getSnapshot(position + 1)
        } catch (e: Exception) {
            null
        }
        val previousMessage = previousSnap?.toObject(Message::class.java)
        val nextMessage = nextSnap?.toObject(Message::class.java)
        // With no previous message, as on the first row, the date is shown using the message's own
        // prettyTime.
        var displayDate: String? = message.prettyTime(holder.itemView.resources)
        var isFirst = false
        if (previousMessage != null) {
            val previousTime = previousMessage.time
            // The date is shown when the previous message is from an earlier day or more than an hour older
            if (!previousTime.isBefore(message.time.toLocalDate().atStartOfDay())) {
                if (previousTime.isBefore(message.time.minusHours(1))) {
                    isFirst = true
                }
            } else {
                isFirst = true
            }
            displayDate = if (isFirst) {
                formatPrettyTime(message.time, holder.itemView.resources)
            } else {
                null
            }
        }
        // True when there is no next message or the next one has another senderId, so the last
        // message in a run from one sender gets the First variant.
        val sentByOther = nextMessage?.senderId != message.senderId
        // Both branches set visibility because a recycled row may still be showing the date from
        // an earlier binding.
        if (displayDate != null) {
            messageHolder.tvDate.text = displayDate
            messageHolder.tvDate.visibility = View.VISIBLE
        } else {
            messageHolder.tvDate.visibility = View.GONE
        }
        if (message.senderId == myId) { // SOY yo
            messageHolder.containerTheirsFirst.hide()
            messageHolder.containerTheirsNext.hide()
            if (sentByOther) {
                messageHolder.containerMineFirst.show()
                messageHolder.containerMineNext.hide()
                messageHolder.tvMessageMineFirst.text = message.message
            } else {
                messageHolder.containerMineFirst.hide()
                messageHolder.containerMineNext.show()
                messageHolder.tvMessageMineNext.text = message.message
            }
        } else {
            messageHolder.containerMineFirst.hide()
            messageHolder.containerMineNext.hide()
            if (sentByOther) {
                messageHolder.containerTheirsFirst.show()
                messageHolder.containerTheirsNext.hide()
                messageHolder.tvMessageTheirsFirst.text = message.message

            } else {
                messageHolder.containerTheirsFirst.hide()
                messageHolder.containerTheirsNext.show()
                messageHolder.tvMessageTheirsNext.text = message.message
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflateView(parent, R.layout.li_message)
        return MessageViewHolder(view)
    }

}
