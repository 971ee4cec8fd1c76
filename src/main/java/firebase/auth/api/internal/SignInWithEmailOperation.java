package firebase.auth.api.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.w0;

/**
 * Email and password sign-in operation with an optional tenant id.
 */
public final class SignInWithEmailOperation extends w0<Object, e.g.d.h.s.c> {
    @NonNull
    public final e.g.a.e.i.g.m0_2 request;

    public SignInWithEmailOperation(String email, String password, @Nullable String tenantId) {
        super(2);
        // Null or empty email or password is rejected before the request holds them.
        e.g.a.e.c.a.M(email, "email cannot be null or empty");
        e.g.a.e.c.a.M(password, "password cannot be null or empty");
        this.request = new e.g.a.e.i.g.m0_2(email, password, tenantId);
    }

    @Override
    public final e.g.a.e.e.j.i.o<m0_2, Object> createOperation() {
        e.g.a.e.e.j.i.o.a builder = e.g.a.e.e.j.i.o.a();
        builder.b = false;
        // t0.b is sent only when neither o_2 nor p is set; otherwise c is null.
        builder.c = !this.o_2 && !this.p ? new e.g.a.e.e.d[]{e.g.a.e.i.g.t0.b} : null;
        builder.a_4 = new SignInWithEmailCallback(this);
        return builder.a();
    }

    @Override
    public final void h() {
        // The user is passed to e_3 with i. q is set before g gets the result.
        e.g.d.h.s.b0 user = AuthClient.buildUser(this.c, this.j);
        this.e_3.a(this.i, user);
        e.g.d.h.s.v result = new e.g.d.h.s.v(user);
        this.q = true;
        this.g.a(result, null);
    }

    @Override
    public final String getOperationName() {
        return "signInWithEmailAndPassword";
    }
}
