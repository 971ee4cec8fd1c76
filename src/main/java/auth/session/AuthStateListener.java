/*
 * Single-method callback that receives an InternalTokenResult through onUpdate.
 */
package auth.session;

import androidx.annotation.NonNull;

public interface AuthStateListener {
    void onUpdate(@NonNull com.google.firebase.internal.InternalTokenResult result);
}
