package firebase.auth.api.internal;

/**
 * The new-style (code 124) request linking a phone credential to a user.
 */
public final class LinkPhoneAuthCredentialAidlRequest {
    public final String cachedState;
    public final app.auth.signin.PhoneAuthCredential credential;

    public LinkPhoneAuthCredentialAidlRequest(String cachedState, app.auth.signin.PhoneAuthCredential credential) {
        this.cachedState = cachedState;
        this.credential = credential;
    }
}
