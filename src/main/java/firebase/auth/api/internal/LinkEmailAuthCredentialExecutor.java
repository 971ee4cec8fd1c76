package firebase.auth.api.internal;

import android.os.RemoteException;

import java.util.Objects;

/**
 * Prepares an email credential and sends it, choosing the older or newer call by useLegacyCall.
 */
public final class LinkEmailAuthCredentialExecutor implements com.google.android.gms.common.api.internal.RemoteCall {
  public final LinkEmailAuthCredentialOperation operation;

  public LinkEmailAuthCredentialExecutor(LinkEmailAuthCredentialOperation operation) {
    this.operation = operation;
  }

  @Override
  public final void accept(Object client, Object completion) throws RemoteException {
    LinkEmailAuthCredentialOperation operation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    com.google.android.gms.tasks.TaskCompletionSource completionSource = (com.google.android.gms.tasks.TaskCompletionSource) completion;
    operation.resultSink = new TaskResultSink<>(operation, completionSource);
    app.auth.signin.EmailAuthCredential credential = operation.credential;
    com.google.firebase.auth.FirebaseUser user = operation.user;
    Objects.requireNonNull(credential);
    // This changes the operation's credential object itself, setting its cached id token and linking flag
    // before the request is built.
    credential.cachedState = user.getCachedIdToken();
    credential.isForLinking = true;
    SignInWithEmailLinkAidlRequest request = new SignInWithEmailLinkAidlRequest(credential);
    if (operation.useLegacyCall) {
      // The older call sends only the credential held in the request, not the request wrapper.
      authServiceProvider.getService().signInWithEmailLink(request.credential, operation.callbacks);
    } else {
      authServiceProvider.getService().signInWithEmailLink(request, operation.callbacks);
    }
  }
}
