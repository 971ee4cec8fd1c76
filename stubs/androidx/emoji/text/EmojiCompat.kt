// Stand-in for androidx.emoji (not served here): the platform draws emoji itself, so init only keeps the config.
package androidx.emoji.text

import android.content.Context

class EmojiCompat private constructor(val config: Config) {

    open class Config(val context: Context) {
        var replaceAll = false
            private set

        fun setReplaceAll(replaceAll: Boolean): Config = apply { this.replaceAll = replaceAll }
    }

    companion object {
        @Volatile
        private var instance: EmojiCompat? = null

        @JvmStatic
        fun init(config: Config): EmojiCompat = EmojiCompat(config).also { instance = it }
    }
}
