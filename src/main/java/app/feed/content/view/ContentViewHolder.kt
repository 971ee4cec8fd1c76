/*
 * Holds and binds one feed row for a Content item. The views are looked up once at construction;
 * any of them may be missing from a given layout, so every use is null-safe. bind fills the
 * description, timestamp, like, comment and share counters. It then picks the click wiring from
 * the premium state: bindStandardClicks for unlocked or non-premium items, bindPremiumClicks for
 * locked ones, and subclasses extend both. Ids that the repository records as liked or unliked
 * override the item's own like flag and shift its count by one.
 */
package app.feed.content.view

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.comments.CommentClickListener
import app.feed.comments.CommentUserClickListener
import app.feed.comments.CommentView
import app.repository.ContentRepository
import app.repository.formatCount
import app.repository.ViewUtils.formatTimestamp
import app.repository.hide
import app.repository.setOnClick
import app.repository.show
import app.theme.ThemeIcon
import app.ui2.DebouncedClickListener
import app.avatar.AvatarBinder
import com.evveno.android.model.Content
import com.evveno.android.model.toFormattedComment
import com.evveno.android.views.MaxHeightLayout
import com.pixplicity.themeable.views.CAConstraintLayout
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CAImageView
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * compact selects the single-line description style, and subclasses read it to decide on extra
 * description clicks.
 */
open class ContentViewHolder(contentView: View, val compact: Boolean) :
    RecyclerView.ViewHolder(contentView), KoinComponent {
    // Common fields
    val contentDescription: CATextView? = contentView.findViewById(R.id.tv_content_description)
    val dateTime: CATextView? = contentView.findViewById(R.id.tv_datetime)
    val likeButton: CAImageView? = contentView.findViewById(R.id.bt_like)
    val likesCount: CATextView? = contentView.findViewById(R.id.tv_likes_count)
    val commentsCount: CATextView? = contentView.findViewById(R.id.tv_comments_count)
    val sharesCount: CATextView? = contentView.findViewById(R.id.tv_share_count)
    val avatar: ImageView? = contentView.findViewById(R.id.iv_avatar)
    val buttonsContainer: View? = contentView.findViewById(R.id.buttons_container)
    val premiumUnlockedIcon: View? = contentView.findViewById(R.id.ic_premium_unlocked)
    val premiumLockedIcon: View? = contentView.findViewById(R.id.ic_premium_locked)
    val premiumLockedText: View? = contentView.findViewById(R.id.tv_premium_locked)
    /**
     * Rebuilt on every standard bind with at most two recent comments.
     */
    val commentsContainer: LinearLayout? = contentView.findViewById(R.id.comments_container)
    val textInputContainer: CAConstraintLayout? = contentView.findViewById(R.id.text_input_container)
    val messageInput: CAEditText? = contentView.findViewById(R.id.et_message)

    /**
     * Only forceMaxHeight uses this, and only when it is a MaxHeightLayout.
     */
    val contentContainer: ViewGroup? = contentView.findViewById(R.id.content_container)
    val adminButton: CATextView? = contentView.findViewById(R.id.bt_admin)


    /**
     * Koin resolves the repository on the first access to value, not at construction.
     */
    val repository: Lazy<ContentRepository> = inject()

    /**
     * Holds the flag from the most recent bind call.
     */
    var showPremium = false

    open fun bind(
        unlocked: Boolean,
        content: Content,
        listener: ContentActionListener,
        position: Int,
        hideShares: Boolean,
        listTitle: String?,
        showPremium: Boolean,
    ) {

        this.showPremium = showPremium
        contentDescription?.apply {
            text = content.contentDescription
            // A null description sets empty text, so the view is gone rather than showing a blank
            // line.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE

            if (compact) {
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
            } else {
                // Only texts over 100 characters get the show-more and show-less buttons, and 100
                // is also passed as the collapse limit.
                if (text.length > 100) {
                    setShowLessButtonText(itemView.context.getString(R.string.show_less_button))
                    setShowMoreButtonText(itemView.context.getString(R.string.show_more_button))
                    setMaxCharactersToCollapse(100)
                }
            }
        }

        dateTime?.apply {
            text =
                formatTimestamp(
                    content.createdAt,
                    resources.getStringArray(R.array.timestamp_labels)
                )
            // INVISIBLE rather than GONE keeps the timestamp's space in the layout when formatting
            // yields no text.
            visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE
        }

        likesCount?.apply {
            if (content.likesEnabled) {
                show()
                this@ContentViewHolder.likeButton?.show()
            } else {
                hide()
                this@ContentViewHolder.likeButton?.hide()
            }

            var liked = content.likedByMe
            val count = content.likesCount
            val likesCount: Long?
            when {

                // Liked ids are checked before unliked ids, so an id found in both counts as
                // liked. Example: a server count of 4 shows 5 with the unlike icon, and a null
                // count shows 1.
                repository.value.likedContentIds.indexOfKey(content.id) >= 0 -> {
                    likesCount = (count?.plus(1)) ?: 1
                    liked = true
                }

                repository.value.unlikedContentIds.indexOfKey(content.id) >= 0 -> {
                    // Example: a count of 4 shows 3, while a null or zero count stays at 0 rather
                    // than going negative.
                    likesCount = if (count == null || count.toInt() == 0) 0 else count - 1
                    liked = false
                }

                else -> {
                    likesCount = count
                }
            }

            text = likesCount.formatCount()
            this@ContentViewHolder.likeButton?.apply {
                setIcon(if (liked) ThemeIcon.ICON_UNLIKE else ThemeIcon.ICON_LIKE)
            }
        }

        commentsCount?.apply {
            text = content.commentsCount.formatCount()
            visibility = if (text.isNotEmpty() && content.commentsEnabled) View.VISIBLE else View.GONE
        }

        commentsCount?.apply {
            // Runs after the block above, so the final visibility depends only on commentsEnabled.
            if (content.commentsEnabled) {
                show()
            } else {
                hide()
            }
        }

        sharesCount?.apply {
            when {
                content.sharesEnabled -> {
                    if (hideShares) {
                        // INVISIBLE keeps the share slot's space in the layout whether shares are
                        // hidden by the caller or disabled on the item.
                        visibility = View.INVISIBLE
                    } else {
                        show()
                    }
                }
                else -> visibility = View.INVISIBLE
            }
        }


        updateButtonsVisibility(content)


        when {
            // Unlocked premium items show the unlocked mark and get standard clicks. Locked
            // premium items drop the mark, and bindPremiumClicks routes their taps to the content.
            unlocked || !content.premium -> {
                premiumUnlockedIcon?.visibility = if (content.premium) View.VISIBLE else View.GONE
                bindStandardClicks(content, listener)
            }
            else -> {
                premiumUnlockedIcon?.visibility = View.GONE
                bindPremiumClicks(content, listener)
            }
        }
    }

    open fun bindPremiumClicks(
        content: Content,
        listener: ContentActionListener
    ) {
        // One listener is shared by the row and every counter, so any tap on a locked item reports
        // onContentClicked.
        val premiumClickListener = View.OnClickListener {
            listener.onContentClicked(content)
        }

        itemView.setOnClick(premiumClickListener)
        likesCount?.setOnClick(premiumClickListener)
        likeButton?.setOnClick(premiumClickListener)
        commentsCount?.setOnClick(premiumClickListener)
        sharesCount?.setOnClick(premiumClickListener)
    }

    open fun bindStandardClicks(content: Content, listener: ContentActionListener) {
        itemView.setOnClickListener(DebouncedClickListener {
            listener.onItemClicked(content)
        })

        likesCount?.setOnClickListener(DebouncedClickListener {
            // The check reads the displayed text, so a tap does nothing when the shown count,
            // including the local like adjustment, is "0".
            if (likesCount.text != "0") listener.onLikesCountClicked(content)
        })
        likeButton?.setOnClickListener(DebouncedClickListener {
            // adapterPosition is read when the tap happens, not taken from the position passed to
            // bind, so it follows any moves since binding.
            listener.onLikeClicked(
                content,
                adapterPosition
            )
        })
        commentsCount?.setOnClickListener(DebouncedClickListener {
            listener.onCommentsClicked(
                content
            )
        })
        sharesCount?.setOnClickListener(DebouncedClickListener {
            listener.onShareClicked(
                content
            )
        })

        messageInput?.apply {
            // Clearing movementMethod stops the text from handling its own touch movement, and the
            // click then sends taps on the input to the comments screen.
            movementMethod = null
            setOnClickListener(DebouncedClickListener {
                listener.onCommentsClicked(content)
            })
        }

        commentsContainer?.apply {
            // Recycled holders still carry the previous item's comment views, so they are removed
            // first. getOrNull below skips missing entries when the item has fewer than two
            // comments.
            removeAllViews()
            if (content.commentsEnabled) {
                (0..1).forEach { index ->
                    content.lastCommentsList.getOrNull(index)?.let { item ->
                        CommentView(itemView.context).apply {
                            messageView?.apply {
                                text = item.toFormattedComment()
                                setOnClickListener(
                                    CommentClickListener(
                                        item,
                                        listener,
                                        content
                                    )
                                )
                            }
                            avatarView?.apply {
                                AvatarBinder.bindUserAvatar(
                                    this,
                                    item.user
                                )
                                setOnClickListener(
                                    CommentUserClickListener(
                                        item,
                                        listener
                                    )
                                )
                            }
                        }.let { addView(it) }
                    }
                }
            }
        }

        textInputContainer?.apply {
            visibility = if (content.commentsEnabled) View.VISIBLE else View.GONE
        }


        updateButtonsVisibility(content)
    }

    /**
     * Caps the content container at currentHeight. When the item has both dimensions, it also sets
     * the container's ratio to width over height; for example, 1080 by 1920 gives 0.5625.
     * Containers of any other type are left unchanged.
     */
    fun forceMaxHeight(currentHeight: Float, content: Content) {
        contentContainer.let {
            (it as? MaxHeightLayout)?.run {
                Log.d("ContentVH", "Forcing height to max $currentHeight")
                maxHeight = currentHeight
                val width = content.width
                val height = content.height
                if (width != null && height != null) {
                    ratio = width / height.toFloat()
                }
            }
        }
    }

    fun updateButtonsVisibility(content: Content) {
        buttonsContainer?.run {
            // The container is hidden only when the description is blank and likes, comments and
            // shares are all disabled. Any one of them keeps it shown.
            if ((content.contentDescription.isNullOrBlank()) && !content.commentsEnabled && !content.likesEnabled && !content.sharesEnabled) {
                hide()
            } else {
                show()
            }
        }

    }
}
