package firebase.auth.api.internal;

import android.os.RemoteException;

import e.g.a.e.e.j.i.l;
import e.g.a.e.o.h;
import firebase.auth.api.internal.j0_2;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.y0;

/**
 * Makes the remote call for operation j0_2.
 */
public final class GenericAuthCallback implements l {
    public final j0_2 operation;

    @Override
    public final void a(Object client, Object source) throws RemoteException {
        j0_2 operation = this.operation;
        m0_2 serviceClient = (m0_2) client;
        h taskSource = (h) source;
        // A fresh y0 bound to taskSource is stored in g before either call.
        operation.g = new y0<>(operation, taskSource);
        // With o_2 set, only field e_3 of r goes to h. Otherwise the whole r goes to C0.
        if (operation.o_2) {
            serviceClient.a().h(operation.r.e_3, operation.b);
        } else {
            serviceClient.a().C0(operation.r, operation.b);
        }

    }

    public GenericAuthCallback(j0_2 operation) {
        this.operation = operation;
    }
}
