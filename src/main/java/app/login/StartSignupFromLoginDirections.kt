package app.login

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.evveno.android.model.Profile
import edson.alvarez.R

/** Login to signup, with the signed-in profile when there is one. */
data class StartSignupFromLoginDirections(val profile: Profile?) : NavDirections {
    override fun getActionId(): Int = R.id.startSignupFromLogin
    /**
     * A null profile is still put under "profile", so the key is always present.
     */
    override fun getArguments(): Bundle = bundleOf("profile" to profile)
}
