package app.login

import com.evveno.android.ui.login.LoginFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Starts the Google sign-in process.
 */
class GoogleSignInListener(private val fragment: LoginFragment) :
    OnCompleteListener<Void> {
    /**
     * Opens the Google sign-in screen whatever the result of the task; the result is returned to
     * the fragment with request code RC_SIGN_IN.
     */
    override fun onComplete(task: Task<Void>) {
        fragment.startActivityForResult(
            fragment.googleSignInClient.signInIntent,
            LoginFragment.RC_SIGN_IN
        )
    }
}
