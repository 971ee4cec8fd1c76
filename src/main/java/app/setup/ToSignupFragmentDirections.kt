/*
 * Describes the navigation action from setup to signup, carrying an optional profile under
 * "profile" that defaults to null. getArguments stores it as Parcelable or Serializable by the
 * interface Profile implements. If it implements neither, the Bundle stays empty and no error is
 * raised. Equality and hashing depend on the profile only.
 */
package app.setup

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.evveno.android.model.Profile

import edson.alvarez.R

import java.io.Serializable

class ToSignupFragmentDirections(val profile: Profile? = null) : NavDirections {
    override fun getActionId(): Int = R.id.action_setupFragment_to_signupFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Profile::class.java)) {
            // A null profile is stored as a null entry, so the key is still present.
            result.putParcelable("profile", profile)
        } else if (Serializable::class.java.isAssignableFrom(Profile::class.java)) {
            result.putSerializable("profile", profile as Serializable?)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ToSignupFragmentDirections) {
            return false
        }
        if (profile != other.profile) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null profile hashes to 0.
        return profile?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ActionSetupFragmentToSignupFragment(profile=" + profile + ")"
    }
}
