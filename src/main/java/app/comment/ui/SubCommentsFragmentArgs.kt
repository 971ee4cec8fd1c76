/*
 * Reads the replies screen's navigation arguments from a Bundle, requiring a comment and allowing
 * the content to be absent.
 */
package app.comment.ui

import android.os.Bundle
import androidx.navigation.NavArgs
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment

/** The comment whose replies are shown, its content when known, and whether to open the keyboard. */
data class SubCommentsFragmentArgs(
    val comment: ContentComment,
    val content: Content?,
    val openKeyboard: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubCommentsFragmentArgs {
            // Set before getParcelable so the app's Parcelable classes can be found when they are
            // unparceled.
            bundle.classLoader = SubCommentsFragmentArgs::class.java.classLoader
            val comment = bundle.getParcelable<ContentComment>("comment")
                ?: throw IllegalArgumentException("Argument \"comment\" is missing or null.")
            // A missing openKeyboard reads as false and a missing content as null.
            return SubCommentsFragmentArgs(comment, bundle.getParcelable("content"), bundle.getBoolean("openKeyboard"))
        }
    }
}
