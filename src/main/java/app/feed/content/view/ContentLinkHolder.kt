/*
 * Binds a feed row that adds a call-to-action link and a price line to the image row. bind sets
 * the link label and hides its container when there is no button text. The two click-binding
 * overrides wire the link and the description, and both go through bindPriceText. That method
 * fills the description with the price and caption and reports whether it turned part of the text
 * into a clickable link. Locked premium items always get plain price text, and their taps open the
 * content instead of the link.
 */
package app.feed.content.view

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import app.repository.hide
import app.repository.show
import app.ui2.DebouncedClickListener
import com.evveno.android.model.Content

internal open class ContentLinkHolder(contentView: View, compact: Boolean) : ImageViewHolder(contentView, compact) {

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

        linkContainer?.apply {
            // Null, empty or whitespace-only button text hides the whole link container.
            visibility = if (content.buttonText.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        link.text = content.buttonText

    }

    override fun bindPremiumClicks(content: Content, listener: ContentActionListener) {
        super.bindPremiumClicks(content, listener)

        // Passing false keeps the description as plain price text even when the item has a link,
        // so a locked item never gets the link span.
        bindPriceText(content, false, listener)

        link.setOnClickListener(DebouncedClickListener {
            listener.onContentClicked(content)
        })

        if (compact) {
            contentDescription?.setOnClickListener(DebouncedClickListener {
                listener.onContentClicked(content)
            })
        }
    }

    override fun bindStandardClicks(content: Content, listener: ContentActionListener) {
        super.bindStandardClicks(content, listener)

        link.setOnClickListener(DebouncedClickListener {
            listener.onLinkClicked(content)
        })

        // When bindPriceText returns true, the clickable span already handles taps, so the
        // whole-description click is added only when no span was made, and only in compact rows.
        if (!bindPriceText(content, true, listener) && compact) {
            contentDescription?.setOnClickListener(DebouncedClickListener {
                listener.onItemClicked(content)
            })
        }
    }

    /**
     * Returns true only when the item has a non-blank link and clickable is true. In every other
     * branch the description shows the price text, or is hidden when the link is missing and there
     * is no price text.
     */
    fun bindPriceText(content: Content, clickable: Boolean, listener: ContentActionListener): Boolean {

        var priceText = content.price

        if (content.merchandiseCaption?.isNotBlank() == true) {
            // Example: price "9.99" and caption "Tee" give "9.99 - Tee"; with no price the caption
            // stands alone.
            priceText = "${if (priceText == null) "" else "$priceText - "}${content.merchandiseCaption}"
        }

        var linkable = true
        if (content.link?.isBlank() != false) {
            if (priceText == null) {
                contentDescription?.hide()
            } else {
                contentDescription?.let { tv ->
                    tv.text = priceText
                    tv.show()
                }
            }
            linkable = false
        } else {
            if (clickable) {
                // Example: price "9.99" and description "Buy now" give "9.99 - Buy now", 14
                // characters. The span below then runs from 14 - 7 = 7 to 14, so only "Buy now" is
                // clickable.
                val link = "${if (priceText == null) "" else "$priceText - "}${content.contentDescription}"
                val spannable = SpannableStringBuilder(link)
                Html.fromHtml(link)
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            listener.onLinkClicked(content)
                        }
                    },
                    link.length - if (content.contentDescription == null) 0 else content.contentDescription!!.length,
                    link.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                contentDescription?.apply {
                    linksClickable = true
                    // LinkMovementMethod is what lets the TextView pass taps on to the
                    // ClickableSpan.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = spannable
                }
            } else {
                contentDescription?.let { textView ->
                    textView.text = priceText
                }
                linkable = false
            }

            contentDescription?.show()
        }
        return linkable
    }
}
