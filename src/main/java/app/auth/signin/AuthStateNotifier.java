package app.auth.signin;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Runnable that notifies both listener lists held by auth, in a fixed order.
 */
public final class AuthStateNotifier implements Runnable {
    public final e.g.d.t.b user;
    public final FirebaseAuth auth;

    public AuthStateNotifier(FirebaseAuth auth, e.g.d.t.b user) {
        this.auth = auth;
        this.user = user;
    }

    @Override
    public final void run() {
        // Each listener in c_3 gets the user first. Each listener in b then gets the FirebaseAuth
        // instance itself.
        for (e.g.d.h.s.a listener : this.auth.c_3) {
            listener.a(this.user);
        }

        for (FirebaseAuth.b stateListener : this.auth.b) {
            stateListener.a(this.auth);
        }

    }
}
