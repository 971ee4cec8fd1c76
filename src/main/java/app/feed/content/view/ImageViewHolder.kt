/*
 * Adds a photo, a label container and a link button to the base content holder, and loads the
 * photo through Glide. When unlocked, bind hides the label and lock views. bindPremiumClicks loads
 * a blurred photo and shows the lock, while bindStandardClicks loads the plain photo and hides the
 * lock. Both loads take their URL from getMediaUrl, which subclasses override to read a different
 * field of Content.
 */
package app.feed.content.view

import app.repository.ViewUtils.hide
import app.repository.ViewUtils.show
import android.view.View
import android.widget.ImageView
import app.avatar.BlurTransformation
import app.repository.hide
import app.repository.show
import com.evveno.android.model.Content
import com.pixplicity.themeable.views.CAButton
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import edson.alvarez.R

/**
 * A subclass of [ContentViewHolder] with a photo.
 */
internal open class ImageViewHolder(itemView: View, compact: Boolean) : ContentViewHolder(itemView, compact) {

    /** Image thumbnail container image view */
    val photo = itemView.findViewById<ImageView>(R.id.iv_photo)

    /** Optional label container */
    val linkContainer = itemView.findViewById<View>(R.id.container_label)

    /** Image thumbnail container */
    private val container = itemView.findViewById<View>(R.id.content_container)

    /** Link button */
    val link = itemView.findViewById<CAButton>(R.id.bt_link)

    override fun bind(unlocked: Boolean, content: Content, listener: ContentActionListener, position: Int,
                      hideShares: Boolean, listTitle: String?, showPremium: Boolean) {
        // The base bind runs first, so the visibility set below is what remains afterwards.
        super.bind(unlocked, content, listener, position, hideShares, listTitle, showPremium)

        // Hide label container
        linkContainer?.let { hide(it) }

        // When locked, the lock views keep their current state; only bindPremiumClicks shows them.
        if (unlocked) {
            // Unlocked, ensure the lock is hidden
            premiumLockedIcon?.let { hide(it) }
            premiumLockedText?.let { hide(it) }
        }
    }

    /**
     * Blurs with BlurTransformation at radius 25. The crossfade and centre crop match the plain
     * load in bindStandardClicks, so only the blur differs between the two.
     */
    override fun bindPremiumClicks(content: Content, listener: ContentActionListener) {
        super.bindPremiumClicks(content, listener)

        // Replace photo with blurred version
        Glide.with(itemView)
            .load(getMediaUrl(content))
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions.bitmapTransform(BlurTransformation(itemView.context, 25f)))
            .into(photo)

        // Show lock icon and text
        premiumLockedIcon?.let { show(it) }
        premiumLockedText?.let { show(it) }
    }

    override fun bindStandardClicks(content: Content, listener: ContentActionListener) {
        super.bindStandardClicks(content, listener)

        // Ensure non-blurred photo is displayed instead
        Glide.with(itemView)
            .load(getMediaUrl(content))
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(photo)

        // Hide premium lock UI
        premiumLockedIcon?.let { hide(it) }
        premiumLockedText?.let { hide(it) }
    }

    /**
     * Defaults to content.link, and LiveViewHolder returns preview instead, so both photo loads
     * follow whichever field the subclass picks.
     */
    open fun getMediaUrl(content: Content): String? {
        return content.link
    }
}
