/*
 * Builds LoginFragment's one navigation action, to the email login screen, as a NavDirections that
 * carries only the action id.
 */
package com.evveno.android.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import edson.alvarez.R

/** LoginFragment's actions, as Safe Args would make them. */
class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginFragmentToLoginEmailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_loginEmailFragment)
    }
}
