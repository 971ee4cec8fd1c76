package firebase.auth.api.internal;

import android.os.RemoteException;

/**
 * Makes the remote email and password sign-in call for its operation.
 */
public final class SignInWithEmailCallback implements com.google.android.gms.common.api.internal.RemoteCall {
    public final SignInWithEmailOperation operation;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        SignInWithEmailOperation operation = this.operation;
        AuthServiceProvider serviceClient = (AuthServiceProvider) client;
        com.google.android.gms.tasks.TaskCompletionSource taskSource = (com.google.android.gms.tasks.TaskCompletionSource) source;
        // The sink is replaced before either remote call, so each run binds to this taskSource.
        operation.resultSink = new TaskResultSink<>(operation, taskSource);
        // With useLegacyCall set, only the email and password of the request go to the legacy call.
        // Otherwise the whole request goes to the new one.
        if (operation.useLegacyCall) {
            IAuthService service = serviceClient.getService();
            SignInWithEmailAndPasswordAidlRequest request = operation.request;
            service.signInWithEmailAndPassword(request.email, request.password, operation.callbacks);
        } else {
            serviceClient.getService().signInWithEmailAndPassword(operation.request, operation.callbacks);
        }

    }

    public SignInWithEmailCallback(SignInWithEmailOperation operation) {
        this.operation = operation;
    }
}
