/*
 * When the button is clicked, starts a Facebook login from the fragment with email and public
 * profile read permissions, and registers a FacebookLoginCallback on the fragment's callback
 * manager to receive the result.
 */
package app.login

import android.view.View
import com.evveno.android.ui.login.LoginFragment
import com.facebook.login.LoginManager

/**
 * Handler class for the Facebook login button.
 */
class FacebookButtonHandler(val fragment: LoginFragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        LoginManager.getInstance()
            .logInWithReadPermissions(fragment, listOf("email", "public_profile"))
        LoginManager.getInstance().registerCallback(
            fragment.callbackManager,
            FacebookLoginCallback(this)
        )
    }
}
