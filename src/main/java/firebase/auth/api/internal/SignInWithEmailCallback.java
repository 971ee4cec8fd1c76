package firebase.auth.api.internal;

import android.os.RemoteException;

import e.g.a.e.e.j.i.l;
import e.g.a.e.o.h;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.r0;
import firebase.auth.api.internal.y0;

/**
 * Makes the remote email and password sign-in call for its operation.
 */
public final class SignInWithEmailCallback implements l {
    public final SignInWithEmailOperation operation;

    @Override
    public final void a(Object client, Object source) throws RemoteException {
        SignInWithEmailOperation operation = this.operation;
        m0_2 serviceClient = (m0_2) client;
        h taskSource = (h) source;
        // g is replaced before either remote call, so each run binds to this taskSource.
        operation.g = new y0<>(operation, taskSource);
        // With o_2 set, only fields e_3 and f of the request go to n. Otherwise the whole request
        // goes to W.
        if (operation.o_2) {
            r0 service = serviceClient.a();
            e.g.a.e.i.g.m0_2 request = operation.request;
            service.n(request.e_3, request.f, operation.b);
        } else {
            serviceClient.a().W(operation.request, operation.b);
        }

    }

    public SignInWithEmailCallback(SignInWithEmailOperation operation) {
        this.operation = operation;
    }
}
