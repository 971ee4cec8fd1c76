package firebase.auth.api.internal;

import android.os.RemoteException;

import java.util.Objects;

/**
 * Prepares an email credential and sends it, choosing the older or newer call by o_2.
 */
public final class LinkEmailAuthCredentialExecutor implements e.g.a.e.e.j.i.l {
  public final LinkEmailAuthCredentialOperation operation;

  public LinkEmailAuthCredentialExecutor(LinkEmailAuthCredentialOperation linkEmailAuthCredentialOperation) {
    this.operation = linkEmailAuthCredentialOperation;
  }

  @Override
  public final void a(Object client, Object completion) throws RemoteException {
    LinkEmailAuthCredentialOperation linkEmailAuthCredentialOperation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    e.g.a.e.o.h completionSource = (e.g.a.e.o.h) completion;
    linkEmailAuthCredentialOperation.g = new e.g.d.h.r.a.y0<>(linkEmailAuthCredentialOperation, completionSource);
    e.g.d.h.c credential = linkEmailAuthCredentialOperation.credential;
    e.g.d.h.e_2 app = linkEmailAuthCredentialOperation.d;
    Objects.requireNonNull(credential);
    // This changes the operation's credential object itself, setting its app value and i flag
    // before the request is built.
    credential.h = app.v0();
    credential.i = true;
    e.g.a.e.i.g.o0 request = new e.g.a.e.i.g.o0(credential);
    if (linkEmailAuthCredentialOperation.o_2) {
      // The older call sends only the credential held in the request, not the request wrapper.
      authServiceProvider.getService().linkEmailCredentialRequest(request.e_3, linkEmailAuthCredentialOperation.b);
    } else {
      authServiceProvider.getService().sendVerificationRequest(request, linkEmailAuthCredentialOperation.b);
    }
  }
}
