package firebase.auth.api.internal;

import android.os.RemoteException;

import e.g.a.e.e.j.i.l;
import e.g.a.e.o.h;
import firebase.auth.api.internal.j;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.y0;

/**
 * Makes the remote call for operation j.
 */
public final class EmailActionCallback implements l {
    public final j operation;

    @Override
    public final void a(Object client, Object source) throws RemoteException {
        j operation = this.operation;
        m0_2 serviceClient = (m0_2) client;
        h taskSource = (h) source;
        // g is replaced before either call, so the result reaches this taskSource.
        operation.g = new y0<>(operation, taskSource);
        // With o_2 set, only r.e_3 goes to O. Otherwise the whole r goes to s.
        if (operation.o_2) {
            serviceClient.a().O(operation.r.e_3, operation.b);
        } else {
            serviceClient.a().s(operation.r, operation.b);
        }

    }

    public EmailActionCallback(j operation) {
        this.operation = operation;
    }
}
