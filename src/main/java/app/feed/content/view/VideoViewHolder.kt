/*
 * Binds a video content item into a list row made of a preview still, a play button, a player
 * container and an optional premium overlay. bind lets the superclass fill shared fields, tags the
 * root view with the video link and, for the VIDEO view type, shows the posting date. The two
 * click hooks load the preview with Glide, blurred on the premium path, set lock icon and overlay
 * visibility, and route taps to the ContentActionListener as either a media action or a content or
 * item click.
 */
package app.feed.content.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.avatar.BlurTransformation
import app.repository.ViewUtils.formatTimestamp
import app.repository.hide
import app.repository.show
import app.ui.content.ContentAdapter
import app.ui2.DebouncedClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.evveno.android.model.Content
import com.pixplicity.themeable.views.CAImageButton
import edson.alvarez.R

class VideoViewHolder(
        view: View,
        compact: Boolean
) : ContentViewHolder(view, compact) {

    val previewImageView = view.findViewById<ImageView>(R.id.iv_video_still)
    val playButton = view.findViewById<CAImageButton>(R.id.ib_play)
    val progressCircular = view.findViewById<View>(R.id.progress_circular)
    val playerContainer = view.findViewById<ViewGroup>(R.id.playerContainer)
    /**
     * Declared nullable because a layout may lack these views; every use goes through a safe call.
     */
    val premiumOverlay: View? = view.findViewById(R.id.premium_overlay)
    val centerContainer: View? = view.findViewById(R.id.center_container)
    val parent: View = view

    override fun bind(
            unlocked: Boolean,
            content: Content,
            listener: ContentActionListener,
            position: Int,
            hideShares: Boolean,
            listTitle: String?,
            showPremium: Boolean
    ) {
        super.bind(unlocked, content, listener, position, hideShares, listTitle, showPremium)
        parent.tag = content.getVideoLink()
        previewImageView.show()

        // This view type shows when the item was posted
        if (itemViewType == ContentAdapter.VIDEO)
            dateTime?.text =
                    parent.context.getString(R.string.date_was_at, formatTimestamp(
                            content.createdAt,
                            parent.resources.getStringArray(R.array.timestamp_labels)))

        // hideShares only hides the text here; the center container is shown in either case.
        if (hideShares) premiumLockedText?.hide()
        centerContainer?.show()
    }

    override fun bindPremiumClicks(content: Content, listener: ContentActionListener) {
        super.bindPremiumClicks(content, listener)
        Glide.with(itemView)
                .load(content.preview)
                .transition(withCrossFade())
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(BlurTransformation(itemView.context, 25f)))
                .into(previewImageView)

        // With a blur timeout the overlay is made transparent and unfocusable rather than hidden,
        // and the unlocked icon replaces the lock icon, text and center container.
        if (content.hasBlurTimeout()) {
            premiumUnlockedIcon?.show()
            premiumLockedIcon?.hide()
            premiumLockedText?.hide()
            centerContainer?.hide()

            premiumOverlay?.apply {
                alpha = 0f
                isClickable = false
                isFocusable = false
            }

        } else {
            premiumLockedIcon?.show()
            premiumLockedText?.show()
            centerContainer?.show()
            premiumOverlay?.show()
            // Reset to 1 because a recycled holder may still carry alpha 0 from an earlier
            // blur-timeout item.
            premiumOverlay?.alpha = 1f
        }

        if (compact) contentDescription?.setOnClickListener(DebouncedClickListener {
            listener.onContentClicked(content)
        })

        previewImageView.setOnClickListener { listener.onContentClicked(content) }
        playerContainer.setOnClickListener { listener.onContentClicked(content) }
        // The play button starts the media action only when the item has a blur timeout and
        // showPremium holds; otherwise it opens the content, as the preview does.
        if (content.hasBlurTimeout() && showPremium) {
            playButton.setOnClickListener(DebouncedClickListener {
                // The clicked button, the adapter position read at click time, the lock views,
                // spinner and overlay all go to the listener together.
                listener.onContentMediaAction(content, adapterPosition, it, premiumLockedIcon,
                        premiumUnlockedIcon, premiumLockedText, progressCircular, premiumOverlay)
            })

        } else {
            playButton.setOnClickListener(DebouncedClickListener {
                listener.onContentClicked(content)
            })
        }
        premiumOverlay?.setOnClickListener {
            // The alpha check ignores taps while the overlay is transparent, as set in the
            // blur-timeout branch.
            if (it.alpha > 0f) listener.onContentClicked(content)
        }
    }

    override fun bindStandardClicks(content: Content, listener: ContentActionListener) {
        super.bindStandardClicks(content, listener)
        Glide.with(itemView)
                .load(content.preview)
                .transition(withCrossFade())
                .centerCrop()
                .into(previewImageView)

        // All premium views are hidden so a holder reused from a premium item shows none of them.
        premiumLockedIcon?.hide()
        premiumLockedText?.hide()
        centerContainer?.hide()
        premiumOverlay?.hide()

        playButton.setOnClickListener(DebouncedClickListener {
            // Null stands in for the overlay here, which stays hidden for standard items.
            listener.onContentMediaAction(content, adapterPosition, it, premiumLockedIcon,
                    premiumUnlockedIcon, premiumLockedText, progressCircular, null)
        })

        // Standard items report taps through onItemClicked, while the premium path uses
        // onContentClicked.
        previewImageView.setOnClickListener(DebouncedClickListener { listener.onItemClicked(content) })

        if (compact) contentDescription?.setOnClickListener(DebouncedClickListener {
            listener.onItemClicked(content)
        })

        playerContainer?.setOnClickListener { listener.onItemClicked(content) }
    }
}
