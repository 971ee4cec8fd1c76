package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Runs a federated credential link. With useLegacyCall set it uses the legacy link call with the
 * user's id token.
 */
public final class LinkFederatedCredentialExecutor implements com.google.android.gms.common.api.internal.RemoteCall {
  public final LinkFederatedCredentialOperation operation;

  public LinkFederatedCredentialExecutor(LinkFederatedCredentialOperation operation) {
    this.operation = operation;
  }

  @Override
  public final void accept(Object client, Object completion) throws RemoteException {
    LinkFederatedCredentialOperation operation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    com.google.android.gms.tasks.TaskCompletionSource completionSource = (com.google.android.gms.tasks.TaskCompletionSource) completion;
    // The completion wrapper must be set before the call, because responses complete through the sink.
    operation.resultSink = new TaskResultSink<>(operation, completionSource);
    if (operation.useLegacyCall) {
      authServiceProvider.getService().linkFederatedCredential(operation.user.getCachedIdToken(), operation.request, operation.callbacks);
    } else {
      // Without useLegacyCall, the id token and request are bundled into one request.
      authServiceProvider.getService().linkFederatedCredential(new LinkFederatedCredentialAidlRequest(operation.user.getCachedIdToken(), operation.request), operation.callbacks);
    }
  }
}
