/*
 * Continues after a Firebase custom-token sign-in whatever its outcome. A failure is only logged
 * with its exception, and the callback runs in both cases.
 */
package app.setup

import android.util.Log
import com.google.firebase.auth.AuthResult

class SignInCompleteListener(
    private val callback : () -> Unit
) : com.google.android.gms.tasks.OnCompleteListener<AuthResult> {

    override fun onComplete(task : com.google.android.gms.tasks.Task<AuthResult>) {
        if (!task.isSuccessful) {
            Log.w("Firebase", "signing in with token failed:", task.exception)
        }
        callback()
    }
}
