/*
 * Reacts to auth state changes on the setup screen. AUTHORIZED marks the token as exchanged,
 * UNAUTHORIZED hides loading and navigates to login, and PENDING or null changes nothing.
 */
package app.setup

import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController

import app.setup.AuthViewModel.AuthState
import com.evveno.android.ui.setup.SetupFragment

import edson.alvarez.R

class SetupStateObserver<T>(private val fragment: SetupFragment) : Observer<AuthState?> {
    override fun onChanged(authState: AuthState?) {
        if (authState != null) {
            when (authState) {
                AuthState.PENDING -> {}
                AuthState.AUTHORIZED -> fragment.tokenExchanged = true
                AuthState.UNAUTHORIZED -> {
                    // Skipped when the fragment is not added, so a detached fragment never
                    // navigates.
                    if (fragment.isAdded) {
                        fragment.hideLoading()
                        fragment.findNavController()
                            .navigate(ActionOnlyNavDirections(R.id.startLoginFromSetup))
                    }
                }
            }
        }
    }
}
