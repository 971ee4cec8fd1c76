/*
 * Rebuilds the navigation arguments of the content details screen from a Bundle. "content" is
 * required: a missing key or a stored null throws IllegalArgumentException, and a Content type
 * that is neither Parcelable nor Serializable throws UnsupportedOperationException. commentId
 * falls back to -1 and openKeyboard to false when their keys are absent.
 */
package app.comment.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evveno.android.model.Content
import java.io.Serializable

data class ContentDetailsFragmentArgs(
    val content: Content,
    val commentId: Int,
    val openKeyboard: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContentDetailsFragmentArgs {
            // Uses this class's loader so that a parcelled or serialized Content can be read back
            // with the app's classes.
            bundle.classLoader = ContentDetailsFragmentArgs::class.java.classLoader
            val content : Content
            if (bundle.containsKey("content")) {
                // A runtime reflection check on the Content class decides whether the value can be
                // read from the Bundle at all.
                if (Parcelable::class.java.isAssignableFrom(Content::class.java) ||
                    Serializable::class.java.isAssignableFrom(Content::class.java)) {
                    content = bundle.get("content") as Content? ?:
                    throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(
                        Content::class.java.name + " " +
                                "must implement Parcelable or Serializable or must be an Enum."
                )
                }
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            val commentId : Int = if (bundle.containsKey("commentId")) {
                bundle.getInt("commentId")
            } else {
                -1
            }
            val openKeyboard : Boolean = if (bundle.containsKey("openKeyboard")) {
                bundle.getBoolean("openKeyboard")
            } else {
                false
            }
            return ContentDetailsFragmentArgs(content, commentId, openKeyboard)
        }
    }
}
