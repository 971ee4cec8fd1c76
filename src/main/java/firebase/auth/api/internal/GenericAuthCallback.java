package firebase.auth.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Makes the remote call for GenericAuthOperation.
 */
public final class GenericAuthCallback implements RemoteCall {
    public final GenericAuthOperation operation;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        GenericAuthOperation operation = this.operation;
        AuthServiceProvider serviceClient = (AuthServiceProvider) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) source;
        // A fresh sink bound to taskSource is stored before either call.
        operation.resultSink = new TaskResultSink<>(operation, taskSource);
        // With useLegacyCall set, only the request's value goes to the legacy call. Otherwise the whole request goes.
        if (operation.useLegacyCall) {
            serviceClient.getService().genericAuth(operation.request.value, operation.callbacks);
        } else {
            serviceClient.getService().genericAuth(operation.request, operation.callbacks);
        }

    }

    public GenericAuthCallback(GenericAuthOperation operation) {
        this.operation = operation;
    }
}
