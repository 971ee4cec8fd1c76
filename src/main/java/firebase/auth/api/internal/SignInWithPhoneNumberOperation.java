package firebase.auth.api.internal;

import androidx.annotation.Nullable;

import firebase.auth.api.internal.h;
import firebase.auth.api.internal.w0;

import java.util.Objects;

/**
 * Operation that signs in with a phone credential. The credential is required and the second value
 * may be null.
 */
public final class SignInWithPhoneNumberOperation extends w0<Object, e.g.d.h.s.c> {
  public final e.g.a.e.i.g.q0 request;

  public SignInWithPhoneNumberOperation(e.g.d.h.m credential, @Nullable String value) {
    super(2);
    Objects.requireNonNull(credential, "null reference");
    this.request = new e.g.a.e.i.g.q0(credential, value);
  }

  @Override
  public final e.g.a.e.e.j.i.o<AuthServiceProvider, Object> b() {
    e.g.a.e.e.j.i.o.a builder = e.g.a.e.e.j.i.o.a();
    builder.b = false;
    // The t0.b feature is declared only when neither o_2 nor p is set.
    builder.c = this.o_2 || this.p ? null : new e.g.a.e.e.d[]{e.g.a.e.i.g.t0.b};
    builder.a_4 = new e.g.d.h.r.a.i0(this);
    return builder.a();
  }

  @Override
  public final void h() {
    // The user is built from c and j and stored with the token i before the result is wrapped.
    e.g.d.h.s.b0 user = h.e(this.c, this.j);
    this.e_3.a(this.i, user);
    e.g.d.h.s.v authResult = new e.g.d.h.s.v(user);
    this.q = true;
    this.g.a(authResult, null);
  }

  @Override
  public final String a() {
    return "signInWithPhoneNumber";
  }
}
