/*
 * Logs a warning under the given tag, with the value appended directly to the message.
 */
package app.util

import android.util.Log

object Logger {
    fun logw(message: String, value: Int, tag: String) {
        Log.w(tag, "$message$value")
    }
}
