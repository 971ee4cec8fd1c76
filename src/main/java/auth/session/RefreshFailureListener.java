/*
 * Reschedules a token refresh when a refresh task fails with a network error. The wait doubles on
 * each failure up to a cap, and the next refresh time is stored on the shared TokenRefresher,
 * whose handler posts the refresh runnable after that delay. Failures of any other type are
 * ignored.
 */
package auth.session;

import com.google.firebase.FirebaseNetworkException;

public final class RefreshFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    public final TokenRefreshTask task;

    public RefreshFailureListener(TokenRefreshTask tokenRefreshTask) {
        this.task = tokenRefreshTask;
    }

    public final void onFailure(Exception exc) {
        // Non-network failures leave the interval and schedule unchanged.
        if (exc instanceof FirebaseNetworkException) {
            TokenRefresher.logger.v("Failure to refresh token; scheduling refresh after failure");
            TokenRefresher refresher = this.task.refresher;
            int interval = (int) refresher.refreshIntervalSeconds;
            // Backoff steps 30, 60, 120, 240, 480 and 960 seconds: for example, 480 doubles to
            // 960.
            if (interval == 30 || interval == 60 || interval == 120 || interval == 240 || interval == 480) {
                refresher.refreshIntervalSeconds *= 2;
            } else {
                // Once at 960 the interval stays at 960. Any value outside the ladder, such as 0
                // or 45, restarts at 30.
                if (interval != 960) {
                    interval = 30;
                }
                refresher.refreshIntervalSeconds = interval;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The next refresh time is wall-clock milliseconds: with an interval of 60, it is now
            // plus 60000.
            refresher.nextRefreshTime = currentTimeMillis + (refresher.refreshIntervalSeconds * 1000);
            com.google.android.gms.common.logging.Logger logger = TokenRefresher.logger;
            long nextRefreshTime = refresher.nextRefreshTime;
            StringBuilder sb = new StringBuilder(43);
            sb.append("Scheduling refresh for ");
            sb.append(nextRefreshTime);
            logger.v(sb.toString());
            // The delay uses the same interval in milliseconds as the stored next refresh time.
            refresher.handler.postDelayed(refresher.refreshRunnable, refresher.refreshIntervalSeconds * 1000);
        }
    }
}
