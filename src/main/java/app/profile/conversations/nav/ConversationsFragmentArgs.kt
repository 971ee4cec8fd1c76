/*
 * Carries the single userId argument. toBundle writes it and fromBundle reads it back under the
 * same "userId" key, so a round trip yields an equal object.
 */
package app.profile.conversations.nav

import android.os.Bundle
import androidx.navigation.NavArgs

class ConversationsFragmentArgs(
   val userId: String
) : NavArgs {
   fun toBundle(): Bundle = Bundle().apply { putString("userId", userId) }

   override fun equals(other: Any?): Boolean {
      if (this === other) {
         return true
      } else if (other !is ConversationsFragmentArgs) {
         return false
      } else {
         return if (userId != other.userId) false else true
      }
   }

   override fun hashCode(): Int {
      // Hashes only userId, matching equals, which compares only that field.
      return userId.hashCode()
   }

   override fun toString(): String {
      return StringBuilder().append("ConversationsFragmentArgs(userId=").append(userId).append(")").toString()
   }

   companion object {
      @JvmStatic
      fun fromBundle(bundle: Bundle): ConversationsFragmentArgs {
         // Set before reading so the Bundle unmarshals with this app's class loader.
         bundle.setClassLoader(ConversationsFragmentArgs::class.java.classLoader)
         // A missing key and a present null value raise IllegalArgumentException with different
         // messages, so the two cases can be told apart.
         if (!bundle.containsKey("userId")) {
            throw IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue")
         } else {
            // A present key holding null is rejected here, unlike PrineZoFragmentArgs
            // windowTitle, which accepts null.
            val userId = bundle.getString("userId")
               ?: throw IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.")
            return ConversationsFragmentArgs(userId)
         }
      }
   }
}
