package firebase.auth.api.internal;

import android.os.RemoteException;

import e.g.a.e.e.j.i.l;
import e.g.a.e.o.h;
import firebase.auth.api.internal.m0_2;
import firebase.auth.api.internal.y0;

/**
 * Makes the remote sign-in link call for its operation.
 */
public final class SendSignInLinkCallback implements l {
    public final SendSignInLinkOperation operation;

    @Override
    public final void a(Object client, Object source) throws RemoteException {
        SendSignInLinkOperation operation = this.operation;
        m0_2 serviceClient = (m0_2) client;
        h taskSource = (h) source;
        // A fresh y0 bound to taskSource is stored in g before the call.
        operation.g = new y0<>(operation, taskSource);
        // With o_2 set, only field e_3 of the request goes to P. Otherwise the whole request goes
        // to q.
        if (operation.o_2) {
            serviceClient.a().P(operation.request.e_3, operation.b);
        } else {
            serviceClient.a().q(operation.request, operation.b);
        }

    }

    public SendSignInLinkCallback(SendSignInLinkOperation operation) {
        this.operation = operation;
    }
}
