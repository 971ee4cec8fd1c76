/*
 * Carries the conversation screen's navigation arguments. toBundle writes userId and threadId
 * under keys of the same names, and fromBundle reads them back. fromBundle throws
 * IllegalArgumentException if either key is absent or if userId is null.
 */
package app.conversation

import android.os.Bundle
import androidx.navigation.NavArgs

data class ConversationFragmentArgs(
  val userId: String,
  val threadId: String?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("userId", this.userId)
    result.putString("threadId", this.threadId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ConversationFragmentArgs {
      // Sets this class's loader on the bundle before any values are read from it.
      bundle.setClassLoader(ConversationFragmentArgs::class.java.classLoader)
      val userId : String?
      if (bundle.containsKey("userId")) {
        userId = bundle.getString("userId")
        if (userId == null) {
          throw IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue")
      }
      val threadId : String?
      if (bundle.containsKey("threadId")) {
        // A null threadId is accepted here, but the key itself must be present; toBundle always
        // writes it, even when the value is null.
        threadId = bundle.getString("threadId")
      } else {
        throw IllegalArgumentException("Required argument \"threadId\" is missing and does not have an android:defaultValue")
      }
      return ConversationFragmentArgs(userId, threadId)
    }
  }
}
