/*
 * Holds the views of one chat row, plus the viewing user's id; each view is found by id once, when
 * the holder is built. Every property is non-null, so a row layout missing any of these ids makes
 * construction throw.
 */
package app.conversation

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class ChatViewHolder(view: View, val myId: String) : RecyclerView.ViewHolder(view) {
    val dateText: CATextView = itemView.findViewById(R.id.tv_date)
    val userText: CATextView = itemView.findViewById(R.id.tv_user)
    val messageText: CATextView = itemView.findViewById(R.id.tv_message)
    val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
    val threadView: View = itemView.findViewById(R.id.li_thread_view)
    val unreadView: View = itemView.findViewById(R.id.unread)
}
