package firebase.auth.api.internal;

import firebase.auth.api.internal.h;
import firebase.auth.api.internal.w0;

public final class LinkEmailAuthCredentialOperation extends w0<Object, e.g.d.h.s.c> {
  public final e.g.d.h.c credential;

  public LinkEmailAuthCredentialOperation(e.g.d.h.c credential) {
    super(2);
    e.g.a.e.c.a.P(credential, "credential cannot be null");
    this.credential = credential;
  }

  @Override
  public final e.g.a.e.e.j.i.o<AuthServiceProvider, Object> b() {
    e.g.a.e.e.j.i.o.a builder = e.g.a.e.e.j.i.o.a();
    builder.b = false;
    builder.c = this.o_2 || this.p ? null : new e.g.a.e.e.d[]{e.g.a.e.i.g.t0.b};
    builder.a_4 = new LinkEmailAuthCredentialExecutor(this);
    return builder.a();
  }

  @Override
  public final void h() {
    e.g.d.h.s.b0 user = h.e(this.c, this.j);
    this.e_3.a(this.i, user);
    e.g.d.h.s.v authResult = new e.g.d.h.s.v(user);
    this.q = true;
    this.g.a(authResult, null);
  }

  @Override
  public final String a() {
    return "linkEmailAuthCredential";
  }
}
