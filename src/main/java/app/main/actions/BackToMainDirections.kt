/*
 * Navigation directions for the backToMain action, carrying an optional profile argument;
 * equality, hash and string form depend on the profile alone.
 */
package app.main.actions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evveno.android.model.Profile
import edson.alvarez.R
import java.io.Serializable

class BackToMainDirections(
    val profile: Profile? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.backToMain

    override fun getArguments(): Bundle {
        return Bundle().apply {
            // Chooses the bundle call by checking at run time whether Profile implements
            // Parcelable or Serializable. If it implements neither, the bundle stays empty. A null
            // profile is still stored, as a null entry under "profile".
            if (Parcelable::class.java.isAssignableFrom(Profile::class.java)) {
                putParcelable("profile", this@BackToMainDirections.profile)
            } else if (Serializable::class.java.isAssignableFrom(Profile::class.java)) {
                putSerializable("profile", this@BackToMainDirections.profile as Serializable?)
            }
        }
    }

    override fun hashCode(): Int {
        // A null profile hashes to 0.
        return profile?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return profile == (other as BackToMainDirections).profile
    }

    override fun toString(): String {
        return "BackToMain(profile=$profile)"
    }
}
