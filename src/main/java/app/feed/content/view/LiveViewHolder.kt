/*
 * Image holder for live content. The label shows a live-now text and blinks, the description is
 * hidden, and the date line reads as a start time formatted from createdAt with the
 * timestamp_labels array. The link button calls onContentClicked on the premium path and
 * onItemClicked on the standard path. The photo loads from preview rather than link.
 */
package app.feed.content.view

import app.repository.ViewUtils.hide
import app.repository.ViewUtils.show
import android.view.View
import app.repository.startBlinking
import app.repository.ViewUtils.formatTimestamp
import app.repository.hide
import app.repository.onClick
import app.repository.show
import com.evveno.android.model.Content
import edson.alvarez.R

internal class LiveViewHolder(itemView: View, compact: Boolean) : ImageViewHolder(itemView, compact) {
    override fun bind(unlocked: Boolean, content: Content, listener: ContentActionListener, position: Int,
                      hideShares: Boolean, listTitle: String?, showPremium: Boolean) {
        // Must run first because ImageViewHolder.bind hides the label container, which this method
        // then shows again.
        super.bind(unlocked, content, listener, position, hideShares, listTitle, showPremium)

        // Hide description
        contentDescription?.let { hide(it) }

        // Show label
        linkContainer?.let { show(it) }
        link.text = link.context.getString(R.string.live_now)
        startBlinking(linkContainer)

        // Set date
        dateTime?.text = link.context.getString(R.string.date_started_at, formatTimestamp(content.createdAt, link.resources.getStringArray(R.array.timestamp_labels)))
    }

    override fun bindPremiumClicks(content: Content, listener: ContentActionListener) {
        super.bindPremiumClicks(content, listener)
        link.onClick(PrimaryClickLambda(listener, content))
    }

    override fun bindStandardClicks(content: Content, listener: ContentActionListener) {
        super.bindStandardClicks(content, listener)
        link.onClick(SecondaryClickLambda(listener, content))
    }

    override fun getMediaUrl(content: Content): String? {
        return content.preview
    }
}
