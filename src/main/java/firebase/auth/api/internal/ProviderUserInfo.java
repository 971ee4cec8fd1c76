/*
 * Holds one account of a user at a sign-in provider as four strings, each set once by the
 * constructor and read directly through a public final field.
 */
package firebase.auth.api.internal;

/**
 * A user's account at one sign-in provider.
 */
public final class ProviderUserInfo {
    public final String providerId;
    public final String rawId;
    public final String email;
    public final String displayName;

    public ProviderUserInfo(String providerId, String rawId, String email, String displayName) {
        this.providerId = providerId;
        this.rawId = rawId;
        this.email = email;
        this.displayName = displayName;
    }
}
