/*
 * Shows a paged list of users, each row with an avatar and a username. The avatar-click lambda is
 * stored in each UserViewHolder and reached through AvatarClickListener. The retry lambda is wired
 * to the button of the network-state row. Each layout resource id also serves as the view type.
 */
package feature.likes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarBinder
import com.evveno.android.model.User
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class LikesAdapter(
    val onAvatarClick: (id: String, role: String) -> Unit,
    private val onRetry: () -> Unit
) :
    PagedListAdapter<User, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserViewHolder) {
            val user = getItem(position)!!
            // A new listener is attached on every bind, so a recycled holder reports the user it
            // currently shows and not the one it showed before.
            AvatarBinder.bindUserAvatar(holder.avatarImage, user)
            holder.avatarImage.setOnClickListener(AvatarClickListener(holder, user))
            holder.nameTextView.text = user.username
        } else if (holder is NetworkStateViewHolder) {
            // The network-state row is bound by hiding the progress bar, the retry button and the
            // error text, and by clearing that text.
            holder.progressBar.visibility = View.GONE
            holder.retryButton.visibility = View.GONE
            holder.errorMessage.visibility = View.GONE
            holder.errorMessage.text = null
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        // The layout resource id doubles as the view type, so inflation and view choice share
        // one value.
        return when (viewType) {
            R.layout.li_user                 -> UserViewHolder(view, onAvatarClick)
            R.layout.li_paging_network_state -> NetworkStateViewHolder(view, onRetry)
            else -> throw IllegalStateException("CommentsAdapter -> unknown viewtype : $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.li_user
    }

    /**
     * Keeps the click callback, so that AvatarClickListener can call it for whichever user is
     * bound.
     */
    class UserViewHolder(
        view: View,
        val avatarClickedCallback: (id: String, role: String) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        val avatarImage: ImageView = itemView.findViewById(R.id.iv_avatar)

        val nameTextView: CATextView = itemView.findViewById(R.id.tv_name)
    }

    class NetworkStateViewHolder(
        view: View,
        private val retryCallback: () -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The retry click is wired once, when the holder is created, and is not set again on each
         * bind.
         */
        init {
            itemView.findViewById<Button>(R.id.retry_button).setOnClickListener {
                retryCallback()
            }
        }

        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        val retryButton: Button = itemView.findViewById(R.id.retry_button)
        val errorMessage: TextView = itemView.findViewById(R.id.error_msg)
    }

    companion object {

        private val viewPool = RecyclerView.RecycledViewPool()


        /**
         * This diff callback informs the PagedListAdapter how to compute list differences when new
         * PagedLists arrive.
         */
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<User>() {
                override fun areItemsTheSame(
                    oldItem: User,
                    newItem: User
                ): Boolean {
                    // Rows count as the same item when the user ids match, so DiffUtil can move or
                    // update a row instead of removing it and inserting it again.
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: User,
                    newItem: User
                ): Boolean {
                    // Only the username and imageUrl are compared, which are the fields the row
                    // displays. A change to any other field, such as role, does not cause a
                    // rebind, so the click listener keeps the earlier user object.
                    return oldItem.id == newItem.id
                            && oldItem.username == newItem.username
                            && oldItem.imageUrl == newItem.imageUrl
                }
            }
    }

}
