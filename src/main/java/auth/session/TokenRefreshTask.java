package auth.session;

import com.google.firebase.auth.FirebaseAuth;

import e.g.a.e.c.a;

/**
 * Forces a token refresh for the named app, but only when a user is signed in.
 */
public final class TokenRefreshTask implements Runnable {
    public final String appName;
    public final TokenRefresher refresher;

    public TokenRefreshTask(TokenRefresher refresher, String appName) {
        this.refresher = refresher;
        // The app name is checked when the task is built, not when it runs.
        a.L(appName);
        this.appName = appName;
    }

    public final void run() {
        FirebaseAuth instance = FirebaseAuth.getInstance(e.g.d.c.d(this.appName));
        // With no current user there is nothing to refresh, so the run does nothing.
        if (instance.f != null) {
            e.g.a.e.o.g<e.g.d.h.f> task = instance.b(true);
            TokenRefresher.logger.e("Token refreshing started");
            e.g.a.e.o.b0 taskImpl = (e.g.a.e.o.b0) task;
            // Only failures are handled here; they drive the backoff in RefreshFailureListener.
            taskImpl.d(e.g.a.e.o.i.a, new RefreshFailureListener(this));
        }
    }
}
