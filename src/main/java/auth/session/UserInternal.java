/*
 * Interface to request an id token task, read a possibly null uid, and register an
 * AuthStateListener.
 */
package auth.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UserInternal {
    @NonNull
    com.google.android.gms.tasks.Task<app.auth.signin.GetTokenResult> getIdToken(boolean forceRefresh);

    @Nullable
    String getUid();

    void addListener(@NonNull AuthStateListener authStateListener);
}
