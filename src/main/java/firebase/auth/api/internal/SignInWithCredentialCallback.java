package firebase.auth.api.internal;

import android.os.RemoteException;

import e.g.a.e.e.j.i.l;
import e.g.a.e.o.h;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.y0;

/**
 * Makes the remote sign-in call for its operation on the service client passed in.
 */
public final class SignInWithCredentialCallback implements l {
    public final SignInWithCredentialOperation operation;

    @Override
    public final void a(Object client, Object source) throws RemoteException {
        SignInWithCredentialOperation operation = this.operation;
        m0_2 serviceClient = (m0_2) client;
        h taskSource = (h) source;
        // g is replaced before either remote call, so each run gets a fresh y0 bound to this
        // taskSource.
        operation.g = new y0<>(operation, taskSource);
        // With o_2 set, only field e_3 of the credential goes to D0. Otherwise the whole
        // credential goes to F0.
        if (operation.o_2) {
            serviceClient.a().D0(operation.credential.e_3, operation.b);
        } else {
            serviceClient.a().F0(operation.credential, operation.b);
        }

    }

    public SignInWithCredentialCallback(SignInWithCredentialOperation operation) {
        this.operation = operation;
    }
}
