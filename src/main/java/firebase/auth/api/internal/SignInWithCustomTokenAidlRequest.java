package firebase.auth.api.internal;

/**
 * The new-style (code 102) custom-token sign-in request.
 */
public final class SignInWithCustomTokenAidlRequest {
    public final String token;
    public final String tenantId;

    public SignInWithCustomTokenAidlRequest(String token, String tenantId) {
        this.token = token;
        this.tenantId = tenantId;
    }
}
