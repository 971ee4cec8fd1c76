package firebase.auth.api.internal;

/**
 * The new-style (code 123) phone sign-in request.
 */
public final class SignInWithPhoneNumberAidlRequest {
    public final app.auth.signin.PhoneAuthCredential credential;
    public final String tenantId;

    public SignInWithPhoneNumberAidlRequest(app.auth.signin.PhoneAuthCredential credential, String tenantId) {
        this.credential = credential;
        this.tenantId = tenantId;
    }
}
