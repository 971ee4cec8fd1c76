// Stand-in for Firebase Auth's FirebaseAuth (not served): custom-token sign-in and token refresh run through the first
// commit's Auth internals (AuthClient and its operations) against the local Play-services auth service; the user is
// kept in process.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import app.auth.signin.AuthStateNotifier
import app.auth.signin.GetTokenResult
import app.auth.signin.ListenerNotifier
import auth.session.SignInCallback
import auth.session.TokenRefresher
import auth.session.UserInternal
import auth.session.UserSession
import com.google.android.gms.common.api.internal.LocalApiCalls
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.api.gms.service.LocalAuthService
import com.google.firebase.internal.InternalTokenResult
import firebase.auth.api.internal.AuthApiOptions
import firebase.auth.api.internal.AuthClient
import firebase.auth.api.internal.GetAccessTokenOperation
import firebase.auth.api.internal.SignInWithCustomTokenOperation
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor(private val app: FirebaseApp) : UserInternal {

    /**
     * This stub keeps the user in memory only, so it is lost with the process; Firebase Auth
     * persists the signed-in user.
     */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    @JvmField val idTokenListeners = CopyOnWriteArrayList<IdTokenListener>()
    @JvmField val internalIdTokenListeners = CopyOnWriteArrayList<auth.session.AuthStateListener>()
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private val client = AuthClient(app.applicationContext, AuthApiOptions(app.options.apiKey))
    private val refresher by lazy { TokenRefresher(app) }

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    fun interface IdTokenListener {
        fun onIdTokenChanged(auth: FirebaseAuth)
    }

    /** Signs in as the uid the token carries, if the auth service accepts it (signed by the backend's key, not expired). */
    @Suppress("UNCHECKED_CAST")
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val operation = SignInWithCustomTokenOperation(token, null)
        operation.app = app
        operation.callback = SignInCallback { response, user ->
            (user as UserSession).tokenResponse = response
            currentUser = user
            refresher.schedule(TOKEN_LIFETIME_SECONDS)
            notifyListeners(true)
        }
        return client.executeWithFallback(operation) as Task<AuthResult>
    }

    /** The current user's id token: the cached one, or (forced) a fresh one for its refresh token. */
    fun getAccessToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val user = currentUser as UserSession? ?: return Tasks.forException(FirebaseAuthException("ERROR_NO_SIGNED_IN_USER", "Please sign in before trying to get a token."))
        // Unforced, this stub gives the cached token even after its hour is up, where Firebase
        // Auth refreshes an expired one.
        if (!forceRefresh) return Tasks.forResult(GetTokenResult(user.cachedIdToken))
        val operation = GetAccessTokenOperation(user.tokenResponse.refreshToken)
        operation.app = app
        operation.user = user
        operation.callback = SignInCallback { response, _ ->
            user.tokenResponse = response
            refresher.schedule(TOKEN_LIFETIME_SECONDS)
            main.post(AuthStateNotifier(this, InternalTokenResult(response.accessToken)))
        }
        return client.executeWithFallback(operation)
    }

    fun signOut() {
        if (currentUser == null) return
        currentUser = null
        refresher.cancel()
        notifyListeners(true)
    }

    /** The listener hears the current state at once (on the main thread), then every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        main.post(ListenerNotifier(this, listener))
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    override fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = getAccessToken(forceRefresh)

    override fun getUid(): String? = currentUser?.uid

    override fun addListener(authStateListener: auth.session.AuthStateListener) {
        internalIdTokenListeners += authStateListener
    }

    private fun notifyListeners(stateChanged: Boolean) {
        if (stateChanged) listeners.forEach { main.post(ListenerNotifier(this, it)) }
        main.post(AuthStateNotifier(this, InternalTokenResult(currentUser?.cachedIdToken)))
    }

    companion object {
        /**
         * A fixed hour here, where Firebase Auth takes each token's lifetime from the backend's
         * answer.
         */
        private const val TOKEN_LIFETIME_SECONDS = 3600L
        private val instances = HashMap<String, FirebaseAuth>()

        /** Stands in for FirebaseInitProvider, which initialises the default app as the process starts. */
        private fun defaultApp(): FirebaseApp = FirebaseApp.getApps(android.app.ActivityThread.currentApplication()).firstOrNull()
            ?: FirebaseApp.initializeApp(android.app.ActivityThread.currentApplication(),
                FirebaseOptions.Builder().setApplicationId("1:0:android:0").setApiKey("local").setProjectId("local").build())

        @JvmStatic
        fun getInstance(): FirebaseAuth = getInstance(defaultApp())

        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp): FirebaseAuth = instances.getOrPut(app.name) {
            LocalApiCalls.connectedClient = LocalAuthService.Client()
            FirebaseAuth(app)
        }
    }
}

abstract class FirebaseUser {
    abstract val uid: String
    /** The id token of the last sign-in or refresh. */
    abstract val cachedIdToken: String?
}

class AuthResult(val user: FirebaseUser?)

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
