package app.auth.signin;

/**
 * A credential of an OAuth provider.
 */
public abstract class OAuthCredential extends AuthCredential {
}
