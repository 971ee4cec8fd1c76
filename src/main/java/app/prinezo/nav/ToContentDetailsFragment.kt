/*
 * Builds the navigation action bound to R.id.toContentDetailsFragment, carrying a Content, a
 * comment id and a keyboard flag. getArguments writes all three into a Bundle under the keys the
 * destination reads, and equals and hashCode compare all three fields.
 */
package app.prinezo.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.Content
import edson.alvarez.R
import java.io.Serializable

class ToContentDetailsFragment(
   val content: Content,
   val commentId: Int,
   val openKeyboard: Boolean
) : NavDirections {
   override fun getArguments(): Bundle {
      val bundle = Bundle()
      if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
         bundle.putParcelable("content", content)
      } else {
         if (!Serializable::class.java.isAssignableFrom(Content::class.java)) {
            throw UnsupportedOperationException(Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
         }

         bundle.putSerializable("content", content as Serializable)
      }

      // Primitive arguments are stored directly; only content needs the Parcelable or Serializable
      // branch above.
      bundle.putInt("commentId", commentId)
      bundle.putBoolean("openKeyboard", openKeyboard)
      return bundle
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) {
         return true
      } else if (other !is ToContentDetailsFragment) {
         return false
      } else {
         return if (content != other.content) {
            false
         } else if (commentId != other.commentId) {
            false
         } else {
            openKeyboard == other.openKeyboard
         }
      }
   }

   override fun getActionId(): Int {
      return R.id.toContentDetailsFragment
   }

   override fun hashCode(): Int {
      var result = if (content != null) content.hashCode() else 0
      result = 31 * result + commentId
      // Uses a 31-multiplier fold over all three fields. Content hash h, commentId 5 and
      // openKeyboard true give 31*(31*h+5)+1, which is 961h+156.
      result = 31 * result + (if (openKeyboard) 1 else 0)
      return result
   }

   override fun toString(): String {
      return "ToContentDetailsFragment(" + "content=" + content + ", " + "commentId=" + commentId + ", " + "openKeyboard=" + openKeyboard + ")"
   }
}
