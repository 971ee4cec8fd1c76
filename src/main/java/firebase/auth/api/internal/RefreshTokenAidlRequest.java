package firebase.auth.api.internal;

/**
 * The new-style (code 101) access-token request for a refresh token.
 */
public final class RefreshTokenAidlRequest {
    public final String refreshToken;

    public RefreshTokenAidlRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
