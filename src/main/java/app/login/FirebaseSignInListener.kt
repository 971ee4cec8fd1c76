package app.login

import android.util.Log
import com.evveno.android.ui.login.LoginFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

/** Goes on after the chat (Firebase) sign-in; a failure is only logged, as the device is registered with the backend all the same. */
class FirebaseSignInListener(
    private val fragment: LoginFragment,
    private val firebaseAuth: FirebaseAuth,
    private val next: () -> Unit
) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (!task.isSuccessful) Log.w("Firebase", "signing in with token failed:", task.exception)
        // Runs whether or not sign-in worked, so login goes on either way.
        next()
    }
}
