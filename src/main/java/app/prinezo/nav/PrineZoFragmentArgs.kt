/*
 * Holds a destination's arguments, a required Content and a window title, and rebuilds them from a
 * Bundle through fromBundle, which checks keys and types before building the object. Equality,
 * hashing and the text form all cover both fields together.
 */
package app.prinezo.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evveno.android.model.Content
import java.io.Serializable

class PrineZoFragmentArgs(
   val content: Content,
   val windowTitle: String?
) : NavArgs {
   override fun equals(other: Any?): Boolean {
      if (this === other) {
         return true
      } else {
         if (other is PrineZoFragmentArgs) {
            if (content == other.content) {
               return windowTitle == other.windowTitle
            }
         }

         return false
      }
   }

   override fun hashCode(): Int {
      // Folds both fields as content hash times 31 plus title hash, with a null title adding 0.
      // For example, content hash 7 with no title gives 217.
      return ((content?.hashCode() ?: 0) * 31 + (windowTitle?.hashCode() ?: 0))
   }

   override fun toString(): String {
      return StringBuilder().append("PrineZoFragmentArgs(content=").append(content).append(", windowTitle=").append(windowTitle).append(")").toString()
   }

   companion object {
      @JvmStatic
      fun fromBundle(bundle: Bundle): PrineZoFragmentArgs {
         // Set before any read so the Bundle can unmarshal Content with this app's class loader.
         bundle.setClassLoader(PrineZoFragmentArgs::class.java.classLoader)
         if (!bundle.containsKey("content")) {
            throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
         } else {
            val content: Content?
            if (Parcelable::class.java.isAssignableFrom(Content::class.java) || Serializable::class.java.isAssignableFrom(Content::class.java)) {
               // Bundle.get returns the value whether it was written as Parcelable or
               // Serializable, so one cast covers both ways of storing it.
               content = bundle.get("content") as Content?
               if (content == null) {
                  throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
               }
            } else {
               throw UnsupportedOperationException(Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            // Checked only after content passes, so a Bundle missing both keys reports content
            // first. Only the key's presence is required here; the getString result goes straight
            // into the nullable field.
            if (!bundle.containsKey("windowTitle")) {
               throw IllegalArgumentException("Required argument \"windowTitle\" is missing and does not have an android:defaultValue")
            } else {
               return PrineZoFragmentArgs(content, bundle.getString("windowTitle"))
            }
         }
      }
   }
}
