package auth.session;

import com.google.android.gms.common.api.Status;

public interface StatusCallback {
    /**
     * Receives the outcome status of an operation.
     */
    void onStatus(Status status);
}
