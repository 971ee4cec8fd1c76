package firebase.auth.api.internal;

/**
 * The new-style (code 108) email and password sign-in request.
 */
public final class SignInWithEmailAndPasswordAidlRequest {
    public final String email;
    public final String password;
    public final String tenantId;

    public SignInWithEmailAndPasswordAidlRequest(String email, String password, String tenantId) {
        this.email = email;
        this.password = password;
        this.tenantId = tenantId;
    }
}
