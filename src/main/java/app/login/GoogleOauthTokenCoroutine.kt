package app.login

import android.accounts.Account
import androidx.core.os.bundleOf
import com.evveno.android.ui.login.LoginFragment
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.Scopes

/**
 * Retrieves an OAuth2 token for an account signed in with Google.
 */
class GoogleOauthTokenCoroutine(
    private val fragment: LoginFragment,
    private val account: GoogleSignInAccount
) {

    /**
     * Blocking call on the calling thread; it throws if the fragment has no context.
     */
    fun fetchToken(): String? {
        val context = fragment.context!!

        // With no account name there is no Android account, and it passes null to getToken.
        val androidAccount = if (account.h != null) Account(
            account.h,
            "com.google"
        ) else null

        // Return the plain token string
        return GoogleAuthUtil.getToken(
            context, androidAccount,
            "oauth2: ${Scopes.EMAIL} ${Scopes.PROFILE}", bundleOf()
        )
    }
}
