package app.login

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.evveno.android.model.Profile
import com.evveno.android.ui.login.LoginFragment
import edson.alvarez.R

/** After a sign-in: a profile never edited goes to signup, any other to the main feed; login leaves the back stack. */
class ProfileRouteAction(private val profile: Profile, private val fragment: LoginFragment) : () -> Unit {
    override fun invoke() {
        // A detached fragment does not navigate.
        if (!fragment.isAdded) return
        // Cleared before navigating, so the flag is not left set once the login screen is gone.
        fragment.loginViewModel.navigationPending = false
        // Equal creation and update times are taken to mean the profile was never edited.
        if (profile.createdAt == profile.updatedAt) {
            fragment.findNavController().navigate(StartSignupFromLoginDirections(profile), fragment.loginNavOptions)
        } else {
            fragment.findNavController().navigate(R.id.startMainFragment, bundleOf("profile" to profile), fragment.loginNavOptions)
        }
    }
}
