/*
 * Runnable that, for the named Firebase app, forces a fresh access token when a user is signed in.
 * It attaches RefreshFailureListener so that network failures reschedule the refresh on the shared
 * TokenRefresher.
 */
package auth.session;

import com.google.firebase.auth.FirebaseAuth;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;

import app.auth.signin.GetTokenResult;

public final class TokenRefreshTask implements Runnable {
    public final String appName;
    public final TokenRefresher refresher;

    public TokenRefreshTask(TokenRefresher refresher, String appName) {
        this.refresher = refresher;
        // An empty or null app name throws here, when the task is created, not later when it runs.
        Preconditions.checkNotEmpty(appName);
        this.appName = appName;
    }

    public final void run() {
        FirebaseAuth instance = FirebaseAuth.getInstance(FirebaseApp.getInstance(this.appName));
        // With no current user nothing is requested and no further refresh is scheduled.
        if (instance.getCurrentUser() != null) {
            Task<GetTokenResult> task = instance.getAccessToken(true);
            TokenRefresher.logger.v("Token refreshing started");
            // The listener runs on the main thread, where it changes the refresher's interval and
            // posts to its handler.
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new RefreshFailureListener(this));
        }
    }
}
