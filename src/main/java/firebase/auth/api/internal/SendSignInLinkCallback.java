package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Makes the remote sign-in link call for its operation.
 */
public final class SendSignInLinkCallback implements com.google.android.gms.common.api.internal.RemoteCall {
    public final SendSignInLinkOperation operation;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        SendSignInLinkOperation operation = this.operation;
        AuthServiceProvider serviceClient = (AuthServiceProvider) client;
        com.google.android.gms.tasks.TaskCompletionSource taskSource = (com.google.android.gms.tasks.TaskCompletionSource) source;
        // A fresh sink bound to taskSource is stored as the sink before the call.
        operation.resultSink = new TaskResultSink<>(operation, taskSource);
        // With useLegacyCall set, only the credential of the request goes to the legacy call. Otherwise
        // the whole request goes to the new one.
        if (operation.useLegacyCall) {
            serviceClient.getService().signInWithEmailLink(operation.request.credential, operation.callbacks);
        } else {
            serviceClient.getService().signInWithEmailLink(operation.request, operation.callbacks);
        }

    }

    public SendSignInLinkCallback(SendSignInLinkOperation operation) {
        this.operation = operation;
    }
}
