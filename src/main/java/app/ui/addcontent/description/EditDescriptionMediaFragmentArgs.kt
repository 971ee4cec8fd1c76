/*
 * Restores the single required content argument of the description edit screen from a navigation
 * Bundle. It throws IllegalArgumentException when the key is absent or holds null, and
 * UnsupportedOperationException when Content is neither Parcelable nor Serializable.
 */
package app.ui.addcontent.description

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evveno.android.model.Content
import java.io.Serializable

data class EditDescriptionMediaFragmentArgs(
    val content: Content
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditDescriptionMediaFragmentArgs {
            bundle.setClassLoader(EditDescriptionMediaFragmentArgs::class.java.classLoader)
            val __content : Content?
            if (bundle.containsKey("content")) {
                // The check runs on the class, not the value, so for a given Content it either
                // always passes or always fails. When it passes, bundle.get returns the stored
                // object and the cast restores its type.
                if (Parcelable::class.java.isAssignableFrom(Content::class.java) ||
                        Serializable::class.java.isAssignableFrom(Content::class.java)) {
                    __content = bundle.get("content") as Content?
                    if (__content == null) {
                        throw IllegalArgumentException("Argument \"content\" is marked as non-null but" +
                                " was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Content::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and" +
                        " does not have an android:defaultValue")
            }
            return EditDescriptionMediaFragmentArgs(__content)
        }
    }
}
