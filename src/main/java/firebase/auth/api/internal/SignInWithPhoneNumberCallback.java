/*
 * Starts one phone sign-in when the call framework runs accept with the connected client and the
 * task's completion source.
 */
package firebase.auth.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Makes the remote phone sign-in call for its operation.
 */
public final class SignInWithPhoneNumberCallback implements RemoteCall {
    public final SignInWithPhoneNumberOperation operation;

    public SignInWithPhoneNumberCallback(SignInWithPhoneNumberOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        // The sink is created before the service call, so a callback that completes the operation
        // through its resultSink already has a sink to use.
        operation.resultSink = new TaskResultSink<>(operation, (TaskCompletionSource) source);
        IAuthService service = ((AuthServiceProvider) client).getService();
        // useLegacyCall picks the overload: the legacy call sends only the credential, leaving out
        // the tenant id; the other sends the whole request.
        if (operation.useLegacyCall) {
            service.signInWithPhoneNumber(operation.request.credential, operation.callbacks);
        } else {
            service.signInWithPhoneNumber(operation.request, operation.callbacks);
        }
    }
}
