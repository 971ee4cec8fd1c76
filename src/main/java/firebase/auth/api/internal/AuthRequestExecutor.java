package firebase.auth.api.internal;

import android.os.RemoteException;

import firebase.auth.api.internal.l;

/**
 * Runs operation l against the service. With o_2 set it sends a password reset request, otherwise
 * a link email request.
 */
public final class AuthRequestExecutor implements e.g.a.e.e.j.i.l {
  public final l operation;

  public AuthRequestExecutor(l operation) {
    this.operation = operation;
  }

  @Override
  public final void a(Object client, Object completion) throws RemoteException {
    l operation = this.operation;
    AuthServiceProvider authServiceProvider = (AuthServiceProvider) client;
    e.g.a.e.o.h completionSource = (e.g.a.e.o.h) completion;
    // g must be assigned before any remote call, because callbacks complete the task through it.
    operation.g = new e.g.d.h.r.a.y0<>(operation, completionSource);
    if (operation.o_2) {
      IAuthService service = authServiceProvider.getService();
      e.g.d.h.c credential = operation.r;
      // This sends the email, password and app value as plain strings.
      service.sendPasswordResetRequest(credential.e_3, credential.f, operation.d.v0(), operation.b);
      return;
    }
    IAuthService service2 = authServiceProvider.getService();
    e.g.d.h.c credential2 = operation.r;
    service2.linkEmailRequest(new e.g.a.e.i.g.c0(credential2.e_3, credential2.f, operation.d.v0()), operation.b);
  }
}
