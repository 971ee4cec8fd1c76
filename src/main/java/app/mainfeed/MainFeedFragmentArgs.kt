package app.mainfeed

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import com.evveno.android.model.Profile

/** The main feed's argument: the signed-in profile when the screen before already has it. */
data class MainFeedFragmentArgs(val profile: Profile? = null) : NavArgs {
    fun toBundle(): Bundle = bundleOf("profile" to profile)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MainFeedFragmentArgs {
            // The class loader is set first so the Parcelable profile can be rebuilt from the
            // app's classes.
            bundle.classLoader = MainFeedFragmentArgs::class.java.classLoader
            // A missing key gives a null profile, the same as the default.
            return MainFeedFragmentArgs(bundle.getParcelable("profile"))
        }
    }
}
