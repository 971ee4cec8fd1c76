package app.feed.content.view

import app.repository.ViewUtils.hide
import app.repository.ViewUtils.show
import android.view.View
import app.repository.hide
import app.repository.onClick
import app.repository.openLink
import app.repository.show
import com.evveno.android.model.Content
import com.pixplicity.themeable.views.CAImageButton
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

/**
 * A subclass of [ImageViewHolder] with extra text fields and a play button.
 */
internal class AudioViewHolder(itemView: View) : ImageViewHolder(itemView, false) {
    /** Extra text fields */
    val titleView = itemView.findViewById<CATextView>(R.id.tv_text_1)
    val subtitleView = itemView.findViewById<CATextView>(R.id.tv_text_2)

    /** Audio player image button widget */
    val playButton = itemView.findViewById<CAImageButton>(R.id.ib_play)

    override fun bind(unlocked: Boolean, content: Content, listener: ContentActionListener, position: Int,
                      hideShares: Boolean, listTitle: String?, showPremium: Boolean) {
        super.bind(unlocked, content, listener, position, hideShares, listTitle, showPremium)

        // Unlocked items show only the song title; locked items show artist, title and description
        // together.
        if (unlocked) {
            // Show the title and hide the subtitle
            titleView?.let { show(it) }
            subtitleView?.let { hide(it) }

            // Show the song title in the description view
            contentDescription?.text = content.songTitle
            contentDescription?.let { show(it) }

        } else {
            // Show extra text on the title views
            if (content.songArtist.isNullOrBlank()) {
                titleView?.text = content.contentDescription
                subtitleView?.let { hide(it) }
            } else {
                titleView?.text = content.songArtist
                subtitleView?.text = content.songTitle
                subtitleView?.let { show(it) }
            }

            // Merge song info in the description view
            val infoBuilder = StringBuilder()

            // Include raw song info
            val songArtist = content.songArtist
            // Blank or null artist and title are skipped, so no blank lines are added.
            if (!songArtist.isNullOrBlank()) {
                infoBuilder.append(songArtist)
            }
            val songTitle = content.songTitle
            if (!songTitle.isNullOrBlank()) {
                if (infoBuilder.isEmpty()) {
                    // Don't include newlines at the start of the text
                    infoBuilder.append(songTitle)
                } else {
                    // Example: artist "A", title "T" and description "D" give "A\nT\nD"; with only
                    // "T" and "D", "T\nD".
                    infoBuilder.append("\n").append(songTitle)
                }
            }

            // Include additional content description
            val itemDescription = content.contentDescription
            if (infoBuilder.isEmpty()) {
                // The description is added even when blank, but only a null one is skipped.
                if (itemDescription != null) {
                    infoBuilder.append(itemDescription)
                }
            } else if (itemDescription != null) {
                infoBuilder.append("\n").append(itemDescription)
            }

            // Show the merged result in the description view
            contentDescription?.text = infoBuilder
            contentDescription?.let { show(it) }
        }
    }

    override fun bindPremiumClicks(content: Content, listener: ContentActionListener) {
        super.bindPremiumClicks(content, listener)
        // In premium mode play goes through onContentClicked.
        playButton.onClick(PlayClickLambda(listener, content))
    }

    override fun bindStandardClicks(content: Content, listener: ContentActionListener) {
        super.bindStandardClicks(content, listener)
        // In standard mode play opens the URL in buttonText, not the media link.
        playButton.onClick({ content.buttonText?.let { openLink(playButton.context, it) } })
    }

    override fun getMediaUrl(content: Content): String? {
        // Audio images come from the link field.
        return content.link
    }
}
