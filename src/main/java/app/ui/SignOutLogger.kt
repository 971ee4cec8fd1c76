/*
 * Firebase auth state listener that writes a verbose log line whenever it is notified while no
 * user is signed in.
 */
package app.ui

import android.util.Log
import com.google.firebase.auth.FirebaseAuth

object SignOutLogger : FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(auth: FirebaseAuth) {
        if (auth.currentUser == null) {
            Log.v("FirebaseAuth", "Firebase sign-out completed")
        }
    }
}
