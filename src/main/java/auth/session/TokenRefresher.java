package auth.session;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.common.logging.Logger;
import com.google.firebase.FirebaseApp;

/**
 * Refreshes the signed-in user's id token of an app before it expires, on its own thread.
 */
public final class TokenRefresher {
    public static final Logger logger = new Logger("TokenRefresher", "FirebaseAuth:");
    /** Back-off after a network failure; 0 until one happens. */
    public long refreshIntervalSeconds;
    public long nextRefreshTime;
    public final Handler handler;
    public final Runnable refreshRunnable;

    public TokenRefresher(FirebaseApp app) {
        // 10 is the background thread priority, so refreshes do not compete with the UI thread.
        HandlerThread thread = new HandlerThread("TokenRefresher", 10);
        thread.start();
        this.handler = new Handler(thread.getLooper());
        this.refreshRunnable = new TokenRefreshTask(this, app.getName());
    }

    /** Refreshes once the token has lived its lifetime less five minutes. */
    public final void schedule(long tokenLifetimeSeconds) {
        // Cancelling first keeps at most one refresh pending.
        cancel();
        // For example, a 3600 s token refreshes after 3300 s (3,300,000 ms); a lifetime of 300 s
        // or less refreshes at once.
        long delayMillis = Math.max(0L, tokenLifetimeSeconds - 300L) * 1000L;
        nextRefreshTime = System.currentTimeMillis() + delayMillis;
        logger.v("Scheduling refresh for " + nextRefreshTime);
        handler.postDelayed(refreshRunnable, delayMillis);
    }

    public final void cancel() {
        handler.removeCallbacks(refreshRunnable);
    }
}
