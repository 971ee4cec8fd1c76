/*
 * Displays a paged list of comments in a RecyclerView, with the rows in localSubComments placed
 * ahead of the paged rows. getItem, getItemCount and getItemId map positions across both sources,
 * and both submitList overloads drop the local rows before handing a new PagedList to the base
 * class. Each row is a CommentViewHolder whose bindTo fills the avatar, text, counts and buttons,
 * lays like and reply counts kept in the injected ContentRepository over the server values, and
 * routes clicks to the constructor callbacks. Each row's nested sub-comment list has its own
 * SubCommentsAdapter but takes views from one pool shared by all rows.
 */
package app.comment.ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarBinder
import app.repository.ContentRepository
import app.repository.ViewUtils
import app.theme.ThemeIcon
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment
import com.evveno.android.model.toFormattedComment
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CAProgress
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The positions passed to the reply and like callbacks are adapter positions, so they count the
 * local rows ahead of the paged ones.
 */
class CommentsAdapter(
    private val contentItem: Content,
    private val retryCallback: () -> Unit,
    private val avatarClickedCallback: (userId: String, role: String) -> Unit,
    private val replyClickedCallback: (
        comment: ContentComment,
        position: Int
    ) -> Unit,
    private val commentLikedCallback: (comment: ContentComment, position: Int) -> Unit,
    private val showMoreSubCommentsCallback: (comment: ContentComment) -> Unit,
    val adminActionListener: CommentActionListener?

) : PagedListAdapter<ContentComment, RecyclerView.ViewHolder>(diffCallback) {

    // items shown ahead of the paged list
    val localSubComments: MutableList<ContentComment> = mutableListOf()

    /**
     * The retry listener is set once in init, so rebinding the row never stacks listeners; a click
     * only runs retryCallback.
     */
    class ProgressViewHolder(view: View, private val retryCallback: () -> Unit) :
        RecyclerView.ViewHolder(view) {
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
        val retryButton: Button = view.findViewById(R.id.retry_button)
        val errorMessage: TextView = view.findViewById(R.id.error_msg)

        init {
            retryButton.setOnClickListener {
                retryCallback()
            }
        }
    }

    class CommentViewHolder(
        view: View,
        @JvmField val avatarClickCallback: (userId: String, role: String) -> Unit,
        val adminActionListener: CommentActionListener?

    ) : RecyclerView.ViewHolder(view), KoinComponent {

        /**
         * Injected through Koin and read on every bind for locally tracked likes, unlikes and
         * added reply counts.
         */
        private val repository: ContentRepository by inject()

        val avatarImageView: ImageView = view.findViewById(R.id.iv_avatar)
        val commentTextView: CATextView = view.findViewById(R.id.tv_text)
        val likesCountButton: CAButton = view.findViewById(R.id.bt_likes_count)
        val commentsCountButton: CAButton = view.findViewById(R.id.bt_comments_count)
        val showMoreButton: CAButton = view.findViewById(R.id.bt_load_more)
        val replyButton: CAButton = view.findViewById(R.id.bt_reply)
        val adminButton: CAButton = view.findViewById(R.id.bt_admin)
        val subCommentsRecyclerView: RecyclerView = view.findViewById(R.id.rv_subcomments)
        val subCommentsLoadingIndicator: CAProgress = view.findViewById(R.id.progress_load_subcomments)
        /**
         * Created once per holder with no load-more callback; later binds only replace its list
         * through setSubComments.
         */
        var subCommentsAdapter =
            SubCommentsAdapter(
                avatarClickCallback,
                loadMoreCallback = null,
                adminActionListener = adminActionListener
            )

        init {
            // Lets nested lists take sub-comment views from rows that scrolled away instead of
            // each row inflating its own.
            subCommentsRecyclerView.setRecycledViewPool(sharedSubCommentsPool)
            subCommentsRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
            // Fixed when the holder is created: onCreateViewHolder passes a listener only if
            // showAdminControls was true at that moment.
            subCommentsAdapter.isAdmin = adminActionListener != null
            subCommentsRecyclerView.adapter = subCommentsAdapter

        }

        /**
         * Listeners are set again on every bind so that each click refers to the comment currently
         * bound, not one from an earlier bind.
         */
        fun bindTo(
            item: ContentComment,
            contentItem: Content,
            replyClickedCallback: (ContentComment, Int) -> Unit,
            commentLikedCallback: (ContentComment, Int) -> Unit,
            showMoreSubCommentsCallback: (ContentComment) -> Unit,
            showAdminControls: Boolean,
            adminClickedCallback: CommentActionListener?
        ) {
            subCommentsAdapter.setSubComments(item.subComments)
            AvatarBinder.bindUserAvatar(avatarImageView, item.user)
            avatarImageView.setOnClickListener {
                item.user?.let { user -> avatarClickCallback(user.id, user.role.name) }
            }
            commentTextView.setOnClickListener {
                item.user?.let { user -> avatarClickCallback(user.id, user.role.name) }
            }
            commentTextView.text = item.toFormattedComment(commentTextView.context)

            likesCountButton.visibility = if (contentItem.likesEnabled) View.VISIBLE else View.GONE
            likesCountButton.setOnClickListener {
                // adapterPosition is read when the click happens, so it reflects moves made after
                // binding.
                commentLikedCallback(item, adapterPosition)
            }

            // local like / unlike state overrides the count delivered by the server
            var likedByMe = item.likedByMe
            // Example: the server reports 5 likes; an id in likedCommentIds shows 6 with the liked
            // state, an id in unlikedCommentIds shows 4, and any other id shows 5. The liked map
            // is checked first, so an id in both counts as liked.
            val likesCount: Long? = when {
                repository.likedCommentIds.indexOfKey(item.id) >= 0 -> {
                    likedByMe = true
                    (item.likesCount ?: 0L) + 1L
                }
                repository.unlikedCommentIds.indexOfKey(item.id) >= 0 -> {
                    likedByMe = false
                    val count = item.likesCount
                    // A null or zero server count gives 0 instead of a negative number.
                    if (count != null && count.toInt() != 0) count - 1L else 0L
                }
                else -> item.likesCount
            }
            likesCountButton.text = ViewUtils.formatCount(likesCount)
            likesCountButton.setIcon(if (likedByMe) ThemeIcon.ICON_UNLIKE else ThemeIcon.ICON_LIKE)

            Log.d("CommentItemViewHolder", "bindTo(): ${repository.addedSubCommentsCounts}")
            // Example: 3 replies from the server plus 2 recorded for this id in
            // addedSubCommentsCounts shows 5.
            commentsCountButton.text =
                if (repository.addedSubCommentsCounts.indexOfKey(item.id) >= 0) {
                    ViewUtils.formatCount(
                        (item.subCommentsCount + repository.addedSubCommentsCounts.get(item.id)).toLong()
                    )
                } else {
                    ViewUtils.formatCount(item.subCommentsCount.toLong())
                }
            commentsCountButton.visibility = if (contentItem.commentsEnabled) View.VISIBLE else View.GONE

            replyButton.visibility = if (contentItem.commentsEnabled) View.VISIBLE else View.GONE
            replyButton.setOnClickListener {
                replyClickedCallback(item, adapterPosition)
            }

            // INVISIBLE keeps the button's space while loading; it is shown when, say, 10 replies
            // exist but 3 are loaded, and is gone once all are loaded.
            showMoreButton.visibility = when {
                item.isLoadingSubComments -> View.INVISIBLE
                item.subCommentsCount > item.subComments.size -> View.VISIBLE
                else -> View.GONE
            }
            showMoreButton.setOnClickListener {
                showMoreSubCommentsCallback(item)
            }
            subCommentsLoadingIndicator.visibility =
                if (item.isLoadingSubComments) View.VISIBLE else View.GONE

            // Hidden comments are dimmed through visibilityToAlpha and have their action buttons
            // disabled; the admin menu listener receives this holder, the listener and the item.
            if (showAdminControls) {
                val alpha = item.visibilityToAlpha()
                avatarImageView.alpha = alpha
                commentTextView.alpha = alpha
                likesCountButton.alpha = alpha
                commentsCountButton.alpha = alpha
                showMoreButton.alpha = alpha
                replyButton.alpha = alpha
                subCommentsRecyclerView.alpha = alpha
                adminButton.alpha = alpha
                adminButton.isEnabled = !item.isHidden
                replyButton.isEnabled = !item.isHidden
                likesCountButton.isEnabled = !item.isHidden
                commentsCountButton.isEnabled = !item.isHidden
                ViewUtils.makeVisible(adminButton)
                adminButton.setOnClickListener(CommentAdminMenuClickListener(this, adminClickedCallback, item))
            }
        }
    }

    companion object {
        /**
         * Items are the same comment by id; the contents also compare likesCount and
         * subCommentsCount, so a change in either count is changed contents of the same one.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ContentComment>() {
            override fun areContentsTheSame(
                oldItem: ContentComment,
                newItem: ContentComment
            ): Boolean {
                return oldItem.id == newItem.id
                        && oldItem.likesCount == newItem.likesCount
                        && oldItem.subCommentsCount == newItem.subCommentsCount

            }

            override fun areItemsTheSame(
                oldItem: ContentComment,
                newItem: ContentComment
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }

        // shared by the sub-comment lists of all comment rows
        val sharedSubCommentsPool = RecyclerView.RecycledViewPool()
    }

    /**
     * Example: with 2 local rows, positions 0 and 1 come from localSubComments and position 5 maps
     * to paged item 3.
     */
    override fun getItem(position: Int): ContentComment? {
        return if (position < localSubComments.size) {
            localSubComments[position]
        } else {
            super.getItem(position - localSubComments.size)
        }
    }

    /**
     * The local rows are removed and their removal is reported before the base class receives the
     * new list, so no stale local rows stay ahead of it.
     */
    override fun submitList(pagedList: PagedList<ContentComment>?) {
        val oldSubCommentsCount =localSubComments.size
        localSubComments.clear()

        if (oldSubCommentsCount >0) {
            notifyItemRangeRemoved(0, oldSubCommentsCount)
        }
        super.submitList(pagedList)
    }

    /**
     * Same clearing as the other overload, so the overload that takes a commit callback leaves no
     * local rows either.
     */
    override fun submitList(pagedList: PagedList<ContentComment>?, commitCallback: Runnable?) {
        val oldSubCommentsCount =localSubComments.size
        localSubComments.clear()

        if (oldSubCommentsCount >0) {
            notifyItemRangeRemoved(0, oldSubCommentsCount)
        }
        super.submitList(pagedList, commitCallback)

    }

    init {
        // Stable ids come from getItemId, so RecyclerView can match rows by comment id across
        // changes.
        setHasStableIds(true)
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly; every position reports the comment layout.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.li_comment
    }

    /**
     * Paged rows plus local rows, since hasExtraRow is false.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() +
                /* extra row */
                (if (hasExtraRow()) 1 else 0) +
                /* local rows ahead of the paged list */
                localSubComments.size
    }

    // no extra row is shown
    private fun hasExtraRow() = false

    /**
     * A position whose item is null yields id 0.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position)?.id?.toLong() ?: 0L
    }

    /**
     * Read both when holders are created and on every bind, so holders made before a change keep
     * the listener they were built with.
     */
    var showAdminControls: Boolean = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {

            is CommentViewHolder -> {

                // The item at a bound position must be loaded; a null placeholder here throws a
                // NullPointerException.
                val contentComment: ContentComment = getItem(position)!!

                holder.bindTo(
                    item = contentComment,
                    contentItem = contentItem,
                    replyClickedCallback = replyClickedCallback,
                    commentLikedCallback = commentLikedCallback,
                    showMoreSubCommentsCallback = showMoreSubCommentsCallback,
                    showAdminControls = showAdminControls,
                    adminClickedCallback = if (!showAdminControls) null else adminActionListener
                )
            }
            is ProgressViewHolder -> {
                with(holder) {
                    // Every part of the state row is hidden and its message is cleared.
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.GONE
                    errorMessage.visibility = View.GONE
                    errorMessage.text = null
                }
            }
        }

    }

    /**
     * viewType is a layout id; any id other than the two handled throws an IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.li_comment -> CommentViewHolder(
                view,
                avatarClickedCallback,
                if (showAdminControls) {
                    adminActionListener
                } else {
                    null
                }
            )
            R.layout.li_paging_network_state -> {
                ProgressViewHolder(view, retryCallback)
            }
            else -> throw IllegalStateException("CommentsAdapter -> unknown viewtype : ${viewType}")
        }
    }
}
