/*
 * Describes navigation along the toPublicProfile action, passing the target userId as a bundle
 * argument under the key userId.
 */
package app.conversation

import android.os.Bundle
import androidx.navigation.NavDirections
import edson.alvarez.R

data class ToPublicProfileDirections(
  val userId: String
) : NavDirections {
  override fun getActionId(): Int = R.id.toPublicProfile

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("userId", this.userId)
      return result
    }

  override fun toString(): String = "ToPublicProfile(userId=$userId)"
}
