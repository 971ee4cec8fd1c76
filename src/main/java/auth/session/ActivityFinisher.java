/*
 * Runnable that tells the held sign-in activity to finish sign-in, then clears the shared static
 * timeout runnable on the activity class.
 */
package auth.session;

import com.google.firebase.auth.internal.FederatedSignInActivity;

public final class ActivityFinisher implements Runnable {
    public final FederatedSignInActivity activity;

    public ActivityFinisher(FederatedSignInActivity federatedSignInActivity) {
        this.activity = federatedSignInActivity;
    }

    public final void run() {
        this.activity.finishSignIn();
        FederatedSignInActivity.timeoutRunnable = null;
    }
}
