package app.theme.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.pixplicity.themeable.views.CATextView

/**
 * The "show more" / "show less" label of a truncated CATextView: a tap shows the other text. Not
 * underlined; its colour comes from the spans CATextView puts on the label.
 */
class TextLinkSpan(private val textView: CATextView) : ClickableSpan() {
    override fun onClick(widget: View) {
        textView.toggleExpanded()
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base call sets the link colour and underline, so the underline can only be cleared
        // after it.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
