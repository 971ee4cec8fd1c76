package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Makes the remote sign-in call for its operation on the service client passed in.
 */
public final class SignInWithCredentialCallback implements com.google.android.gms.common.api.internal.RemoteCall {
    public final SignInWithCredentialOperation operation;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        SignInWithCredentialOperation operation = this.operation;
        AuthServiceProvider serviceClient = (AuthServiceProvider) client;
        com.google.android.gms.tasks.TaskCompletionSource taskSource = (com.google.android.gms.tasks.TaskCompletionSource) source;
        // The sink is replaced before either remote call, so each run gets a fresh sink bound to this
        // taskSource.
        operation.resultSink = new TaskResultSink<>(operation, taskSource);
        // With useLegacyCall set, only the verify-assertion request goes to the legacy call. Otherwise
        // the whole request goes to the new one.
        if (operation.useLegacyCall) {
            serviceClient.getService().signInWithCredential(operation.request.verifyAssertionRequest, operation.callbacks);
        } else {
            serviceClient.getService().signInWithCredential(operation.request, operation.callbacks);
        }

    }

    public SignInWithCredentialCallback(SignInWithCredentialOperation operation) {
        this.operation = operation;
    }
}
