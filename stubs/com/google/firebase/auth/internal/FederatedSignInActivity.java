// Stand-in for firebase-auth's FederatedSignInActivity (not served), the host of the OAuth web sign-in: its shared
// process-death state and timeout, and the end of a sign-in.
package com.google.firebase.auth.internal;

import android.app.Activity;

import auth.session.ProcessDeathManager;

public class FederatedSignInActivity extends Activity {
    public static ProcessDeathManager processDeathHelper = ProcessDeathManager.INSTANCE;
    public static Runnable timeoutRunnable;

    /** Ends the web sign-in: its saved state is cleared and the activity finishes. */
    public void finishSignIn() {
        processDeathHelper.clearState(this);
        finish();
    }
}
