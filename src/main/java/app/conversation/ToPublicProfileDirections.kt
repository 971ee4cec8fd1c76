package app.conversation

import android.os.Bundle
import androidx.navigation.NavDirections
import edson.alvarez.R

data class ToPublicProfileDirections(
  val userId: String
) : NavDirections {
  override val actionId: Int = R.id.toPublicProfile

  override val arguments: Bundle
    get() {
      val result = Bundle()
      result.putString("userId", this.userId)
      return result
    }

  override fun toString(): String = "ToPublicProfile(userId=$userId)"
}
