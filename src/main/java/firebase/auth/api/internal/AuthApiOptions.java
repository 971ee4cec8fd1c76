package firebase.auth.api.internal;

/**
 * Options of the Firebase Auth API: the project's API key.
 */
public final class AuthApiOptions extends ApiOptions {
    public final String apiKey;

    public AuthApiOptions(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public final ApiOptions copyOptions() {
        // The key is the only state, so the copy carries just that.
        return new AuthApiOptions(apiKey);
    }
}
