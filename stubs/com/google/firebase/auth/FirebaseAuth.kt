// Stand-in for Firebase Auth (not served here): custom-token sign-in checked by the backend stand-in, the signed-in user kept in process.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    private val main by lazy { Handler(Looper.getMainLooper()) }

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    /** Signs in as the uid the token carries, if the backend stand-in's key signed it and it has not expired. */
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val uid = standin.Backend.verifyChatToken(token)
            ?: return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect, or it has expired or was not signed for this project."))
        val user = FirebaseUser(uid)
        currentUser = user
        notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        if (currentUser == null) return
        currentUser = null
        notifyListeners()
    }

    /** The listener hears the current state at once (on the main thread), then every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        main.post { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    private fun notifyListeners() = listeners.forEach { l -> main.post { if (l in listeners) l.onAuthStateChanged(this) } }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser internal constructor(val uid: String) {
    override fun equals(other: Any?) = other is FirebaseUser && other.uid == uid
    override fun hashCode() = uid.hashCode()
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
