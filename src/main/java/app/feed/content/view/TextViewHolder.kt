/*
 * Shows a content's description as a text post with no photo. bind sets the title to listTitle, or
 * to the chatterbox string when listTitle is null. It then picks one of two post text views by the
 * row's view type: POST rows use the small view, all other rows use the large one, and the unused
 * view is hidden. The base description view is hidden because the text already appears in the post
 * view.
 */
package app.feed.content.view

import app.repository.ViewUtils.hide
import app.repository.ViewUtils.show
import android.view.View
import app.repository.hide
import app.repository.show
import app.ui.content.ContentAdapter
import com.evveno.android.model.Content
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

internal class TextViewHolder(itemView: View, compact: Boolean) : ContentViewHolder(itemView, compact) {
    /** Content text views */
    val postTextView = itemView.findViewById<CATextView>(R.id.tv_post)
    val postTextViewSmall = itemView.findViewById<CATextView>(R.id.tv_post_small)

    /** Top text gives the title (the list title, or a default) */
    val postTitle = itemView.findViewById<CATextView>(R.id.tv_chatterbox_title)

    override fun bind(unlocked: Boolean, content: Content, listener: ContentActionListener, position: Int,
                      hideShares: Boolean, listTitle: String?, showPremium: Boolean) {
        super.bind(unlocked, content, listener, position, hideShares, listTitle, showPremium)

        // Set content
        postTitle?.text = listTitle ?: postTitle.context.getString(R.string.chatterbox)
        if (itemViewType == ContentAdapter.POST) {
            postTextViewSmall.text = content.contentDescription
            show(postTextViewSmall)
            hide(postTextView)
        } else {
            postTextView?.text = content.contentDescription
            show(postTextView)
            hide(postTextViewSmall)
        }

        // Hide optional description
        contentDescription?.let { hide(it) }
    }

    /**
     * Adds nothing beyond the base premium handling.
     */
    override fun bindPremiumClicks(content: Content, listener: ContentActionListener) {
        super.bindPremiumClicks(content, listener)
    }
}
