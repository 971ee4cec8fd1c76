package firebase.auth.api.internal;

import android.text.TextUtils;

import e.g.a.e.i.g.d1;
import firebase.auth.api.internal.w0;

import java.util.Objects;

/**
 * Operation that returns an access token for a refresh token. The refresh token is required and is
 * checked in the constructor.
 */
public final class GetAccessTokenOperation extends w0<e.g.d.h.f, e.g.d.h.s.c> {
  public final e.g.a.e.i.g.a0 request;

  public GetAccessTokenOperation(String refreshToken) {
    super(1);
    e.g.a.e.c.a.M(refreshToken, "refresh token cannot be null");
    this.request = new e.g.a.e.i.g.a0(refreshToken);
  }

  @Override
  public final e.g.a.e.e.j.i.o<AuthServiceProvider, e.g.d.h.f> b() {
    e.g.a.e.e.j.i.o.a builder = e.g.a.e.e.j.i.o.a();
    builder.b = false;
    // Features are only declared when neither flag is set
    builder.c = this.o_2 || this.p ? null : new e.g.a.e.e.d[]{e.g.a.e.i.g.t0.b};
    builder.a_4 = new e.g.d.h.r.a.i(this);
    return builder.a();
  }

  @Override
  public final void h() {
    // Keep the refresh token from the request if the response has none
    if (TextUtils.isEmpty(this.i.e_3)) {
      d1 token = this.i;
      String refreshToken = this.request.e_3;
      Objects.requireNonNull(token);
      e.g.a.e.c.a.L(refreshToken);
      token.e_3 = refreshToken;
    }
    // The token must be stored before the result is built and delivered, so listeners see the
    // updated state.
    this.e_3.a(this.i, this.d);
    e.g.d.h.f tokenResult = e.g.d.h.s.l.a(this.i.f);
    // q is set before the result is delivered, so the operation is marked done when g.a runs.
    this.q = true;
    this.g.a(tokenResult, null);
  }

  @Override
  public final String a() {
    return "getAccessToken";
  }
}
