package firebase.auth.api.internal;

/**
 * The new-style (code 112) request linking a provider credential to a user.
 */
public final class LinkFederatedCredentialAidlRequest {
    public final String cachedState;
    public final VerifyAssertionRequest verifyAssertionRequest;

    public LinkFederatedCredentialAidlRequest(String cachedState, VerifyAssertionRequest verifyAssertionRequest) {
        this.cachedState = cachedState;
        this.verifyAssertionRequest = verifyAssertionRequest;
    }
}
