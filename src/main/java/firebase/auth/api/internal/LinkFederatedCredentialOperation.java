package firebase.auth.api.internal;

import e.g.a.e.i.g.n1;
import firebase.auth.api.internal.h;
import firebase.auth.api.internal.w0;

/**
 * Links a federated credential to the current user. The credential must be non-null, and it is
 * converted to an n1 request once in the constructor.
 */
public final class LinkFederatedCredentialOperation extends w0<Object, e.g.d.h.s.c> {
  public final n1 request;

  public LinkFederatedCredentialOperation(e.g.d.h.b credential) {
    super(2);
    e.g.a.e.c.a.P(credential, "credential cannot be null");
    this.request = e.g.a.e.c.a.d3(credential, null);
  }

  @Override
  public final e.g.a.e.e.j.i.o<AuthServiceProvider, Object> b() {
    e.g.a.e.e.j.i.o.a builder = e.g.a.e.e.j.i.o.a();
    builder.b = false;
    // Feature t0.b is declared only when o_2 and p are both false.
    builder.c = this.o_2 || this.p ? null : new e.g.a.e.e.d[]{e.g.a.e.i.g.t0.b};
    builder.a_4 = new LinkFederatedCredentialExecutor(this);
    return builder.a();
  }

  @Override
  public final void h() {
    // The user is stored with token i before the result is wrapped. q is set before delivery.
    e.g.d.h.s.b0 user = h.e(this.c, this.j);
    this.e_3.a(this.i, user);
    e.g.d.h.s.v authResult = new e.g.d.h.s.v(user);
    this.q = true;
    this.g.a(authResult, null);
  }

  @Override
  public final String a() {
    return "linkFederatedCredential";
  }
}
