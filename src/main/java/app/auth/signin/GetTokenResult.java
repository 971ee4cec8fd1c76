package app.auth.signin;

/**
 * An id token the auth service gave for the current user.
 */
public final class GetTokenResult {
    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    /**
     * Returns the token exactly as given to the constructor, null included.
     */
    public String getToken() {
        return token;
    }
}
