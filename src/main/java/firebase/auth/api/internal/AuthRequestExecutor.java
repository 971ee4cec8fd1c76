package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Runs the link email+password credential operation against the service: with useLegacyCall set the
 * legacy call (code 11), otherwise the request (code 111).
 */
public final class AuthRequestExecutor implements com.google.android.gms.common.api.internal.RemoteCall {
  public final LinkEmailAuthCredentialOperation operation;

  public AuthRequestExecutor(LinkEmailAuthCredentialOperation operation) {
    this.operation = operation;
  }

  @Override
  public final void accept(Object client, Object completion) throws RemoteException {
    LinkEmailAuthCredentialOperation operation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    com.google.android.gms.tasks.TaskCompletionSource completionSource = (com.google.android.gms.tasks.TaskCompletionSource) completion;
    // The sink must be assigned before any remote call, because callbacks complete the task through it.
    operation.resultSink = new TaskResultSink<>(operation, completionSource);
    if (operation.useLegacyCall) {
      IAuthService service = authServiceProvider.getService();
      app.auth.signin.EmailAuthCredential credential = operation.credential;
      // This sends the email, password and the user's cached id token as plain strings.
      service.linkEmailAuthCredential(credential.email, credential.password, operation.user.getCachedIdToken(), operation.callbacks);
      return;
    }
    IAuthService service = authServiceProvider.getService();
    app.auth.signin.EmailAuthCredential credential = operation.credential;
    service.linkEmailAuthCredential(new LinkEmailAuthCredentialAidlRequest(credential.email, credential.password, operation.user.getCachedIdToken()), operation.callbacks);
  }
}
