package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Runs a federated credential link. With useLegacyCall set it uses the legacy link call with the
 * user's id token.
 */
public final class LinkFederatedCredentialExecutor implements com.google.android.gms.common.api.internal.RemoteCall {
  public final LinkFederatedCredentialOperation operation;

  public LinkFederatedCredentialExecutor(LinkFederatedCredentialOperation linkFederatedCredentialOperation) {
    this.operation = linkFederatedCredentialOperation;
  }

  @Override
  public final void accept(Object client, Object completion) throws RemoteException {
    LinkFederatedCredentialOperation linkFederatedCredentialOperation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    com.google.android.gms.tasks.TaskCompletionSource completionSource = (com.google.android.gms.tasks.TaskCompletionSource) completion;
    // The completion wrapper must be set before the call, because responses complete through the sink.
    linkFederatedCredentialOperation.resultSink = new TaskResultSink<>(linkFederatedCredentialOperation, completionSource);
    if (linkFederatedCredentialOperation.useLegacyCall) {
      authServiceProvider.getService().linkFederatedCredential(linkFederatedCredentialOperation.user.getCachedIdToken(), linkFederatedCredentialOperation.request, linkFederatedCredentialOperation.callbacks);
    } else {
      // Without useLegacyCall, the id token and request are bundled into one request.
      authServiceProvider.getService().linkFederatedCredential(new LinkFederatedCredentialAidlRequest(linkFederatedCredentialOperation.user.getCachedIdToken(), linkFederatedCredentialOperation.request), linkFederatedCredentialOperation.callbacks);
    }
  }
}
