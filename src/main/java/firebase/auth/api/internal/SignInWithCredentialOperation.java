package firebase.auth.api.internal;

import androidx.annotation.Nullable;

import e.g.a.e.i.g.j0_2;
import e.g.a.e.i.g.n1;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.w0;

/**
 * Sign-in operation built from an auth credential and an optional tenant id.
 */
public final class SignInWithCredentialOperation extends w0<Object, e.g.d.h.s.c> {
    public final j0_2 credential;

    public SignInWithCredentialOperation(e.g.d.h.b authCredential, @Nullable String tenantId) {
        super(2);
        // A null credential is rejected here, before d3 converts it.
        e.g.a.e.c.a.P(authCredential, "credential cannot be null");
        n1 webCredential = e.g.a.e.c.a.d3(authCredential, tenantId);
        this.credential = new j0_2(webCredential);
    }

    @Override
    public final e.g.a.e.e.j.i.o<m0_2, Object> createOperation() {
        e.g.a.e.e.j.i.o.a builder = e.g.a.e.e.j.i.o.a();
        builder.b = false;
        // The feature array t0.b is sent only when neither o_2 nor p is set; otherwise c is null.
        builder.c = !this.o_2 && !this.p ? new e.g.a.e.e.d[]{e.g.a.e.i.g.t0.b} : null;
        builder.a_4 = new SignInWithCredentialCallback(this);
        return builder.a();
    }

    @Override
    public final void h() {
        // Builds the user from c and j and hands it to e_3 with i. q is set before g receives the
        // result.
        e.g.d.h.s.b0 user = AuthClient.buildUser(this.c, this.j);
        this.e_3.a(this.i, user);
        e.g.d.h.s.v result = new e.g.d.h.s.v(user);
        this.q = true;
        this.g.a(result, null);
    }

    @Override
    public final String getOperationName() {
        return "signInWithCredential";
    }
}
