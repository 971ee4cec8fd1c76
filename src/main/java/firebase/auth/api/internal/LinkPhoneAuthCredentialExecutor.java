package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Runs a phone credential link. With useLegacyCall set it uses the legacy link call with the
 * user's id token.
 */
public final class LinkPhoneAuthCredentialExecutor implements com.google.android.gms.common.api.internal.RemoteCall {
  public final LinkPhoneAuthCredentialOperation operation;

  public LinkPhoneAuthCredentialExecutor(LinkPhoneAuthCredentialOperation linkPhoneAuthCredentialOperation) {
    this.operation = linkPhoneAuthCredentialOperation;
  }

  @Override
  public final void accept(Object client, Object completion) throws RemoteException {
    LinkPhoneAuthCredentialOperation linkPhoneAuthCredentialOperation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    com.google.android.gms.tasks.TaskCompletionSource completionSource = (com.google.android.gms.tasks.TaskCompletionSource) completion;
    // The sink must be assigned before dispatch, or the callback results have nowhere to go.
    linkPhoneAuthCredentialOperation.resultSink = new TaskResultSink<>(linkPhoneAuthCredentialOperation, completionSource);
    if (linkPhoneAuthCredentialOperation.useLegacyCall) {
      authServiceProvider.getService().linkPhoneAuthCredential(linkPhoneAuthCredentialOperation.user.getCachedIdToken(), linkPhoneAuthCredentialOperation.credential, linkPhoneAuthCredentialOperation.callbacks);
    } else {
      // The id token and credential are sent together as one request.
      authServiceProvider.getService().linkPhoneAuthCredential(new LinkPhoneAuthCredentialAidlRequest(linkPhoneAuthCredentialOperation.user.getCachedIdToken(), linkPhoneAuthCredentialOperation.credential), linkPhoneAuthCredentialOperation.callbacks);
    }
  }
}
