package firebase.auth.api.internal;

/**
 * The new-style (code 129) email-link sign-in request.
 */
public final class SignInWithEmailLinkAidlRequest {
    public final app.auth.signin.EmailAuthCredential credential;

    public SignInWithEmailLinkAidlRequest(app.auth.signin.EmailAuthCredential credential) {
        this.credential = credential;
    }
}
