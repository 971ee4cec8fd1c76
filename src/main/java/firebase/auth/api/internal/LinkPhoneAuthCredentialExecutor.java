package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Runs a phone credential link. With useLegacyCall set it uses the legacy link call with the
 * user's id token.
 */
public final class LinkPhoneAuthCredentialExecutor implements com.google.android.gms.common.api.internal.RemoteCall {
  public final LinkPhoneAuthCredentialOperation operation;

  public LinkPhoneAuthCredentialExecutor(LinkPhoneAuthCredentialOperation operation) {
    this.operation = operation;
  }

  @Override
  public final void accept(Object client, Object completion) throws RemoteException {
    LinkPhoneAuthCredentialOperation operation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    com.google.android.gms.tasks.TaskCompletionSource completionSource = (com.google.android.gms.tasks.TaskCompletionSource) completion;
    // The sink must be assigned before dispatch, or the callback results have nowhere to go.
    operation.resultSink = new TaskResultSink<>(operation, completionSource);
    if (operation.useLegacyCall) {
      authServiceProvider.getService().linkPhoneAuthCredential(operation.user.getCachedIdToken(), operation.credential, operation.callbacks);
    } else {
      // The id token and credential are sent together as one request.
      authServiceProvider.getService().linkPhoneAuthCredential(new LinkPhoneAuthCredentialAidlRequest(operation.user.getCachedIdToken(), operation.credential), operation.callbacks);
    }
  }
}
