// Stand-in for Google Sign-In (play-services-auth is not served, and would ask Google): the sign-in intent picks the test-set e-mail.
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {

    /** The account the next sign-in intent picks (tests set it); null means the user backs out. */
    @JvmStatic
    @Volatile
    var nextEmail: String? = "anna@fans.example"

    internal const val ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    internal const val EXTRA_EMAIL = "standin.googleSignInEmail"
    internal const val EXTRA_ID_TOKEN = "standin.googleSignInIdToken"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient(options)

    /** The account the sign-in activity returned in [data]; fails with SIGN_IN_CANCELLED when it returned none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.takeIf { it.action == ACTION }?.getStringExtra(EXTRA_EMAIL)
            ?: return Tasks.forException(ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled")))
        val idToken = if (data.getBooleanExtra(EXTRA_ID_TOKEN, false)) "google:$email" else null
        return Tasks.forResult(GoogleSignInAccount(email, idToken))
    }
}

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {

    /**
     * The intent to start for result. Here it stands for the account picker and is also its answer: a test
     * returns it as the result data (it carries [GoogleSignIn.nextEmail] as picked when the intent was made).
     */
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION).setPackage("com.google.android.gms").apply {
            GoogleSignIn.nextEmail?.let { putExtra(GoogleSignIn.EXTRA_EMAIL, it) }
            putExtra(GoogleSignIn.EXTRA_ID_TOKEN, options.idTokenClientId != null)
        }

    /** Nothing is cached between sign-ins here, so this just completes. */
    fun signOut(): Task<Void> = Tasks.forResult(null)
}

class GoogleSignInAccount internal constructor(val email: String, val idToken: String?) {
    val account: Account get() = Account(email, "com.google")
}

class GoogleSignInOptions private constructor(val scopes: Set<Scope>, val idTokenClientId: String?) {

    class Builder(options: GoogleSignInOptions) {
        private val scopes = LinkedHashSet(options.scopes)
        private var idTokenClientId = options.idTokenClientId

        fun requestIdToken(serverClientId: String): Builder = apply { idTokenClientId = serverClientId }
        fun requestEmail(): Builder = apply { scopes += Scope("email") }
        fun requestProfile(): Builder = apply { scopes += Scope("profile") }
        fun requestScopes(scope: Scope, vararg scopes: Scope): Builder = apply { this.scopes += scope; this.scopes += scopes }
        fun build(): GoogleSignInOptions = GoogleSignInOptions(scopes, idTokenClientId)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(setOf(Scope("openid")), null)
    }
}

object GoogleSignInStatusCodes {
    const val SIGN_IN_FAILED = 12500
    const val SIGN_IN_CANCELLED = 12501
    const val SIGN_IN_CURRENTLY_IN_PROGRESS = 12502
}
