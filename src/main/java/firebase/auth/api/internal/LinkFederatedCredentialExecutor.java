package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Runs a federated credential link. With o_2 set it uses the older profile update call with the
 * app value.
 */
public final class LinkFederatedCredentialExecutor implements e.g.a.e.e.j.i.l {
  public final LinkFederatedCredentialOperation operation;

  public LinkFederatedCredentialExecutor(LinkFederatedCredentialOperation linkFederatedCredentialOperation) {
    this.operation = linkFederatedCredentialOperation;
  }

  @Override
  public final void a(Object client, Object completion) throws RemoteException {
    LinkFederatedCredentialOperation linkFederatedCredentialOperation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    e.g.a.e.o.h completionSource = (e.g.a.e.o.h) completion;
    // The completion wrapper must be set before the call, because responses complete through g.
    linkFederatedCredentialOperation.g = new e.g.d.h.r.a.y0<>(linkFederatedCredentialOperation, completionSource);
    if (linkFederatedCredentialOperation.o_2) {
      authServiceProvider.getService().updateProfileRequest(linkFederatedCredentialOperation.d.v0(), linkFederatedCredentialOperation.request, linkFederatedCredentialOperation.b);
    } else {
      // Without o_2, the app value and request are bundled into one d0 request.
      authServiceProvider.getService().linkFederatedRequest(new e.g.a.e.i.g.d0(linkFederatedCredentialOperation.d.v0(), linkFederatedCredentialOperation.request), linkFederatedCredentialOperation.b);
    }
  }
}
