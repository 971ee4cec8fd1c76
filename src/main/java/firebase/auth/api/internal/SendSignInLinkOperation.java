package firebase.auth.api.internal;

import e.g.a.e.i.g.o0;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.w0;

/**
 * Sign-in link operation built from a credential.
 */
public final class SendSignInLinkOperation extends w0<Object, e.g.d.h.s.c> {
    public final o0 request;

    public SendSignInLinkOperation(e.g.d.h.c credential) {
        super(2);
        // A null credential is rejected before the request is built.
        e.g.a.e.c.a.P(credential, "credential cannot be null");
        this.request = new o0(credential);
    }

    @Override
    public final e.g.a.e.e.j.i.o<m0_2, Object> createOperation() {
        e.g.a.e.e.j.i.o.a builder = e.g.a.e.e.j.i.o.a();
        builder.b = false;
        // t0.b is requested only when neither o_2 nor p is set.
        builder.c = !this.o_2 && !this.p ? new e.g.a.e.e.d[]{e.g.a.e.i.g.t0.b} : null;
        builder.a_4 = new SendSignInLinkCallback(this);
        return builder.a();
    }

    @Override
    public final void h() {
        // The user goes to e_3 with i. q is set before g gets the result.
        e.g.d.h.s.b0 user = AuthClient.buildUser(this.c, this.j);
        this.e_3.a(this.i, user);
        e.g.d.h.s.v result = new e.g.d.h.s.v(user);
        this.q = true;
        this.g.a(result, null);
    }

    @Override
    public final String getOperationName() {
        return "sendSignInLinkToEmail";
    }
}
