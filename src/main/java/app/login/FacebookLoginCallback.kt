/*
 * Handles the outcome of a Facebook login for the fragment held by the button handler. On success
 * it records an analytics login event and passes the access token to the login view model. On
 * cancel it only logs, and on error it shows a long snackbar with the failure text and the
 * exception message.
 */
package app.login

import android.util.Log
import com.evveno.android.data.analytics.Analytics
import com.evveno.android.data.api.SocialMediaProvider
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.material.snackbar.Snackbar
import edson.alvarez.R
import kotlinx.android.synthetic.main.login_fragment.*

/**
 * Handler class for Facebook login callback.
 */
class FacebookLoginCallback(private val owner: FacebookButtonHandler) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult?) {
        owner.fragment.apply {
            Analytics.login(firebaseAnalytics, userSession.userId ?: "YOUR_CLIENT_ID", "facebook")
            // Both !! throw if the login result or its access token is null.
            loginViewModel.submitSocialToken(
                loginResult!!.accessToken!!.token.toString(),
                SocialMediaProvider.FACEBOOK
            )
        }
    }

    override fun onCancel() {
        Log.d("Facebook", "Canceled")
    }

    override fun onError(exception: FacebookException) {
        owner.fragment.run {
            Snackbar.make(
                container,
                "${getString(R.string.auth_fail_facebook)}: ${exception.localizedMessage}",
                Snackbar.LENGTH_LONG
            ).show()
        }
    }
}
