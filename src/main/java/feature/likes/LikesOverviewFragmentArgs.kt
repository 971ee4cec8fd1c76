/*
 * Rebuilds this screen's navigation arguments from a Bundle. The "content" entry is required and
 * must not be null. When it is missing or null, fromBundle throws IllegalArgumentException.
 */
package feature.likes

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evveno.android.model.Content
import java.io.Serializable

data class LikesOverviewFragmentArgs(
  val content: Content
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LikesOverviewFragmentArgs {
      // The class loader is set so that a Parcelable Content stored in the bundle can be read back
      // with the app's own classes.
      bundle.setClassLoader(LikesOverviewFragmentArgs::class.java.classLoader)
      val __content : Content?
      if (bundle.containsKey("content")) {
        // This is a check at runtime that Content can be stored in a Bundle at all. If it can't,
        // reading fails with UnsupportedOperationException before any cast is tried.
        if (Parcelable::class.java.isAssignableFrom(Content::class.java) ||
            Serializable::class.java.isAssignableFrom(Content::class.java)) {
          __content = bundle.get("content") as Content?
        } else {
          throw UnsupportedOperationException(Content::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__content == null) {
          throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
      }
      return LikesOverviewFragmentArgs(__content)
    }
  }
}
