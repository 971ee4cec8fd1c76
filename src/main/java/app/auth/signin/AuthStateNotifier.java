/*
 * Runnable that, when run, pushes one token result to every internal token listener and then calls
 * every public ID-token listener of a FirebaseAuth instance. Both references are fixed at
 * construction, but the two listener collections are read only when run executes.
 */
package app.auth.signin;

import com.google.firebase.auth.FirebaseAuth;

public final class AuthStateNotifier implements Runnable {
    public final com.google.firebase.internal.InternalTokenResult tokenResult;
    public final FirebaseAuth auth;

    public AuthStateNotifier(FirebaseAuth auth, com.google.firebase.internal.InternalTokenResult tokenResult) {
        this.auth = auth;
        this.tokenResult = tokenResult;
    }

    @Override
    public final void run() {
        // Each internal listener gets the token first. Each public listener then gets the
        // FirebaseAuth instance itself.
        for (auth.session.AuthStateListener listener : this.auth.internalIdTokenListeners) {
            listener.onUpdate(this.tokenResult);
        }

        for (FirebaseAuth.IdTokenListener tokenListener : this.auth.idTokenListeners) {
            tokenListener.onIdTokenChanged(this.auth);
        }

    }
}
