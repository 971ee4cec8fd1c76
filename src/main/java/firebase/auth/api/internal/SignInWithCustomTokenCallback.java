package firebase.auth.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Makes the remote custom-token sign-in call for its operation.
 */
public final class SignInWithCustomTokenCallback implements RemoteCall {
    public final SignInWithCustomTokenOperation operation;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        SignInWithCustomTokenOperation operation = this.operation;
        AuthServiceProvider serviceClient = (AuthServiceProvider) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) source;
        // A fresh sink bound to taskSource is stored before either remote call.
        operation.resultSink = new TaskResultSink<>(operation, taskSource);
        // With useLegacyCall set, only the token goes to the legacy call. Otherwise the whole
        // request goes to the new one.
        if (operation.useLegacyCall) {
            serviceClient.getService().signInWithCustomToken(operation.request.token, operation.callbacks);
        } else {
            serviceClient.getService().signInWithCustomToken(operation.request, operation.callbacks);
        }

    }

    public SignInWithCustomTokenCallback(SignInWithCustomTokenOperation operation) {
        this.operation = operation;
    }
}
