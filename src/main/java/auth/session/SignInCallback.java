package auth.session;

import firebase.auth.api.internal.GetTokenResponse;

public interface SignInCallback {
    /**
     * Receives the token response together with the user it belongs to.
     */
    void onResult(GetTokenResponse response, com.google.firebase.auth.FirebaseUser user);
}
