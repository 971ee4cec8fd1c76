/*
 * Lists replies in a RecyclerView, binding each row's avatar, formatted text, alpha, admin button
 * and load-more button. The comments list is public and is changed from outside as well as through
 * setComments, so code that adds to it directly must call a notify method afterwards. isAdmin and
 * parent are read at bind time, so changes to them show only once rows are bound again.
 */
package app.comment.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarBinder
import app.repository.inflateView
import com.evveno.android.model.ContentComment
import com.evveno.android.model.toFormattedComment
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R
import unnamed.CommentUserClickListener

/**
 * The replies to one comment. Admins get the hide menu on each reply; with a load-more callback the
 * last row offers the replies of [parent] not loaded yet.
 */
class SubCommentsAdapter(
    private val avatarClick: (userId: String, role: String) -> Unit,
    private val loadMoreCallback: ((ContentComment) -> Unit)? = null,
    private val adminActionListener: CommentActionListener? = null
) : RecyclerView.Adapter<SubCommentsAdapter.SubCommentViewHolder>() {

    val comments: MutableList<ContentComment> = mutableListOf()
    var isAdmin = false
    var parent: ContentComment? = null

    class SubCommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val text: CATextView = view.findViewById(R.id.tv_text)
        val adminButton: CAButton = view.findViewById(R.id.bt_admin)
        val loadMore: CAButton = view.findViewById(R.id.bt_load_more)
    }

    fun setComments(list: List<ContentComment>) {
        comments.clear()
        comments.addAll(list)
        notifyDataSetChanged()
    }

    fun setSubComments(list: List<ContentComment>) = setComments(list)

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SubCommentViewHolder(inflateView(parent, R.layout.li_subcomment))

    override fun onBindViewHolder(holder: SubCommentViewHolder, position: Int) {
        val comment = comments[position]
        AvatarBinder.bindUserAvatar(holder.avatar, comment.user)
        holder.avatar.setOnClickListener(CommentUserClickListener(0, avatarClick, comment))
        holder.text.text = comment.toFormattedComment(holder.text.context)
        holder.itemView.alpha = comment.visibilityToAlpha()
        holder.adminButton.visibility = if (isAdmin) View.VISIBLE else View.GONE
        // Click listeners are set on every bind because holders are reused for other rows.
        holder.adminButton.setOnClickListener(CommentAdminClickListener(holder, adminActionListener, comment))
        // The button shows only on the last row, when a load-more callback exists and the parent's
        // reply count exceeds those loaded: with parent.subCommentsCount 10 and 4 loaded, row 3
        // shows it; with 10 loaded, no row does.
        val more = parent?.takeIf { loadMoreCallback != null && position == comments.size - 1 && comments.size < it.subCommentsCount }
        holder.loadMore.visibility = if (more != null) View.VISIBLE else View.GONE
        // The click uses the parent found at bind time; on a row where the button is hidden, more
        // is null and the click does nothing.
        holder.loadMore.setOnClickListener { more?.let { loadMoreCallback?.invoke(it) } }
    }
}
