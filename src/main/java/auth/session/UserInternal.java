package auth.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Minimal view of a signed-in user used by token consumers.
 */
public interface UserInternal {
    @NonNull
    e.g.a.e.o.g<e.g.d.h.f> getIdToken(boolean forceRefresh);

    @Nullable
    String getUid();

    void addListener(@NonNull AuthStateListener authStateListener);
}
