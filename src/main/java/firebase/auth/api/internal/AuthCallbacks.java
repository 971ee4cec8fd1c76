/*
 * Callbacks the auth service uses to report a token response, with or without the account user, or
 * a failure status.
 */
package firebase.auth.api.internal;

import android.os.IInterface;

public interface AuthCallbacks extends IInterface {
    void onGetTokenResponseAndUser(GetTokenResponse response, GetAccountInfoUser user);

    void onGetTokenResponse(GetTokenResponse response);

    void onFailure(com.google.android.gms.common.api.Status status);
}
