package firebase.auth.api.internal;

/**
 * The new-style (code 103) sign-in request with a provider credential.
 */
public final class SignInWithCredentialAidlRequest {
    public final VerifyAssertionRequest verifyAssertionRequest;

    public SignInWithCredentialAidlRequest(VerifyAssertionRequest verifyAssertionRequest) {
        this.verifyAssertionRequest = verifyAssertionRequest;
    }
}
