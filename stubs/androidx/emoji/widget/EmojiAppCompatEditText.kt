// Stand-in for androidx.emoji:emoji-appcompat's EmojiAppCompatEditText (androidx.emoji is not served here):
// an AppCompatEditText without the EmojiCompat span processing, with the constructor CAEditText calls.
package androidx.emoji.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Only the three-argument constructor exists here; the library's class also has one- and
 * two-argument ones.
 */
open class EmojiAppCompatEditText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatEditText(context, attrs, defStyleAttr)
