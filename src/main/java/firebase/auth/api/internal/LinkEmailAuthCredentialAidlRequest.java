package firebase.auth.api.internal;

/**
 * The new-style (code 111) request linking an email and password to a user.
 */
public final class LinkEmailAuthCredentialAidlRequest {
    public final String email;
    public final String password;
    public final String cachedState;

    public LinkEmailAuthCredentialAidlRequest(String email, String password, String cachedState) {
        this.email = email;
        this.password = password;
        this.cachedState = cachedState;
    }
}
