/*
 * Describes the navigation action that starts the main screen, carrying an optional profile under
 * "profile" that defaults to null. getArguments stores it as Parcelable or Serializable by the
 * interface Profile implements. It returns an empty Bundle, without an error, if Profile
 * implements neither. Equality and hashing use the profile alone.
 */
package app.setup

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.evveno.android.model.Profile

import edson.alvarez.R

import java.io.Serializable

class ToStartMainFragmentDirections(val profile: Profile? = null) : NavDirections {
    override fun getActionId(): Int = R.id.startMainFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a Profile implementing both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Profile::class.java)) {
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
        if (other !is ToStartMainFragmentDirections) {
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
        return "StartMainFragment(profile=" + profile + ")"
    }
}
