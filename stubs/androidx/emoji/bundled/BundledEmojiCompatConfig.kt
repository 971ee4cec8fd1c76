// Stand-in for androidx.emoji's bundled font configuration (not served here).
package androidx.emoji.bundled

import android.content.Context
import androidx.emoji.text.EmojiCompat

/**
 * No metadata loader is set, unlike the library's config, which loads the bundled emoji font.
 */
class BundledEmojiCompatConfig(context: Context) : EmojiCompat.Config(context)
