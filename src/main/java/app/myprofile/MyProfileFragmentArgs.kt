/*
 * Holds the optional profile navigation argument and rebuilds it from a Bundle: fromBundle sets
 * the class loader, then reads "profile" only when that key is present, giving null otherwise.
 */
package app.myprofile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evveno.android.model.Profile
import java.io.Serializable

data class MyProfileFragmentArgs (val profile: Profile? = null) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MyProfileFragmentArgs {
            // Set before reading so the bundle can unmarshal the Profile class.
            bundle.setClassLoader(MyProfileFragmentArgs::class.java.classLoader)
            return MyProfileFragmentArgs(
                if (bundle.containsKey("profile")) {
                    // Throws UnsupportedOperationException if Profile is neither Parcelable nor
                    // Serializable, instead of casting.
                    if (Parcelable::class.java.isAssignableFrom(Profile::class.java) || Serializable::class.java.isAssignableFrom(Profile::class.java)) {
                        bundle["profile"] as Profile?
                    } else {
                        throw UnsupportedOperationException("${Profile::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                    }
                } else {
                    null
                }
            )
        }
    }
}
