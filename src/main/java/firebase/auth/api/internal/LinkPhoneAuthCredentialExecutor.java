package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Runs a phone credential link. With o_2 set it calls the sign-in-with-tenant method instead of
 * linking.
 */
public final class LinkPhoneAuthCredentialExecutor implements e.g.a.e.e.j.i.l {
  public final LinkPhoneAuthCredentialOperation operation;

  public LinkPhoneAuthCredentialExecutor(LinkPhoneAuthCredentialOperation linkPhoneAuthCredentialOperation) {
    this.operation = linkPhoneAuthCredentialOperation;
  }

  @Override
  public final void a(Object client, Object completion) throws RemoteException {
    LinkPhoneAuthCredentialOperation linkPhoneAuthCredentialOperation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    e.g.a.e.o.h completionSource = (e.g.a.e.o.h) completion;
    // g must be assigned before dispatch, or the callback results have nowhere to go.
    linkPhoneAuthCredentialOperation.g = new e.g.d.h.r.a.y0<>(linkPhoneAuthCredentialOperation, completionSource);
    if (linkPhoneAuthCredentialOperation.o_2) {
      authServiceProvider.getService().signInWithCredentialRequestWithTenant(linkPhoneAuthCredentialOperation.d.v0(), linkPhoneAuthCredentialOperation.credential, linkPhoneAuthCredentialOperation.b);
    } else {
      // The app value and credential are sent together as one f0 request.
      authServiceProvider.getService().linkPhoneAuthRequest(new e.g.a.e.i.g.f0(linkPhoneAuthCredentialOperation.d.v0(), linkPhoneAuthCredentialOperation.credential), linkPhoneAuthCredentialOperation.b);
    }
  }
}
