/*
 * Runnable that hands a FirebaseAuth instance to one auth-state listener; both are fixed at
 * construction, so the call can be queued and made later.
 */
package app.auth.signin;

import com.google.firebase.auth.FirebaseAuth;

public final class ListenerNotifier implements Runnable {
    public final FirebaseAuth.AuthStateListener callback;
    public final FirebaseAuth auth;

    public ListenerNotifier(FirebaseAuth auth, FirebaseAuth.AuthStateListener callback) {
        this.auth = auth;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onAuthStateChanged(auth);
    }
}
