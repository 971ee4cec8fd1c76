package firebase.auth.api.internal;

import android.os.RemoteException;

import e.g.a.e.e.j.i.l;
import e.g.a.e.o.h;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.y0;

/**
 * Makes the remote custom-token sign-in call for its operation.
 */
public final class SignInWithCustomTokenCallback implements l {
    public final SignInWithCustomTokenOperation operation;

    @Override
    public final void a(Object client, Object source) throws RemoteException {
        SignInWithCustomTokenOperation operation = this.operation;
        m0_2 serviceClient = (m0_2) client;
        h taskSource = (h) source;
        // A fresh y0 bound to taskSource is stored in g before either remote call.
        operation.g = new y0<>(operation, taskSource);
        // With o_2 set, only field e_3 of the request goes to E. Otherwise the whole request goes
        // to n0.
        if (operation.o_2) {
            serviceClient.a().E(operation.request.e_3, operation.b);
        } else {
            serviceClient.a().n0(operation.request, operation.b);
        }

    }

    public SignInWithCustomTokenCallback(SignInWithCustomTokenOperation operation) {
        this.operation = operation;
    }
}
