package firebase.auth.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Makes the remote call for EmailActionOperation.
 */
public final class EmailActionCallback implements RemoteCall {
    public final EmailActionOperation operation;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        EmailActionOperation operation = this.operation;
        AuthServiceProvider serviceClient = (AuthServiceProvider) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) source;
        // The sink is replaced before either call, so the result reaches this taskSource.
        operation.resultSink = new TaskResultSink<>(operation, taskSource);
        // With useLegacyCall set, only the request's value goes to the legacy call. Otherwise the whole request goes.
        if (operation.useLegacyCall) {
            serviceClient.getService().emailAction(operation.request.value, operation.callbacks);
        } else {
            serviceClient.getService().emailAction(operation.request, operation.callbacks);
        }

    }

    public EmailActionCallback(EmailActionOperation operation) {
        this.operation = operation;
    }
}
