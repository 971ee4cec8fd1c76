/*
 * accept runs when the call reaches the connected auth client. It first points the operation's
 * result sink at the call's task source, so the service's answer can complete that task, and then
 * asks for the access token. Legacy mode sends only the refresh token; otherwise the whole request
 * is sent.
 */
package firebase.auth.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Makes the remote access-token call for its operation.
 */
public final class GetAccessTokenCallback implements RemoteCall {
    public final GetAccessTokenOperation operation;

    public GetAccessTokenCallback(GetAccessTokenOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        operation.resultSink = new TaskResultSink<>(operation, (TaskCompletionSource) source);
        IAuthService service = ((AuthServiceProvider) client).getService();
        if (operation.useLegacyCall) {
            service.getAccessToken(operation.request.refreshToken, operation.callbacks);
        } else {
            service.getAccessToken(operation.request, operation.callbacks);
        }
    }
}
