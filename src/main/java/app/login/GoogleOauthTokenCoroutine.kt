package app.login

import android.accounts.Account
import androidx.core.os.bundleOf
import com.evveno.android.ui.login.LoginFragment
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.Scopes
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Retrieves an OAuth2 token for an account signed in with Google.
 */
class GoogleOauthTokenCoroutine(
    private val fragment: LoginFragment,
    private val account: GoogleSignInAccount,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<String>?
) : suspend CoroutineScope.() -> String {

    /** Run as a `withContext` block; a missing token throws. */
    override suspend fun invoke(scope: CoroutineScope): String = fetchToken()!!

    /**
     * Blocking call on the calling thread; it throws if the fragment has no context.
     */
    fun fetchToken(): String? {
        val context = fragment.context!!

        // With no account name there is no Android account, and it passes null to getToken.
        val androidAccount = if (account.email != null) Account(
            account.email,
            "com.google"
        ) else null

        // Return the plain token string
        return GoogleAuthUtil.getToken(
            context, androidAccount,
            "oauth2: ${Scopes.EMAIL} ${Scopes.PROFILE}", bundleOf()
        )
    }
}
