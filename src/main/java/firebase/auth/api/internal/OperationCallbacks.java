package firebase.auth.api.internal;

import com.google.android.gms.common.api.Status;

/**
 * The callbacks an operation hands the auth service: a result is stored on the operation and
 * dispatched, a failure fails its task.
 */
public final class OperationCallbacks extends AuthCallbacksStub {
    private final AbstractAuthOperation<?, ?> operation;

    public OperationCallbacks(AbstractAuthOperation<?, ?> operation) {
        this.operation = operation;
    }

    @Override
    public final void onGetTokenResponseAndUser(GetTokenResponse response, GetAccountInfoUser user) {
        // Both are stored before dispatch, which reads them from the operation.
        operation.tokenResponse = response;
        operation.accountInfo = user;
        operation.dispatch();
    }

    @Override
    public final void onGetTokenResponse(GetTokenResponse response) {
        operation.tokenResponse = response;
        operation.dispatch();
    }

    @Override
    public final void onFailure(Status status) {
        // A failure skips dispatch and completes the task with the status alone.
        operation.resultSink.deliver(null, status);
    }
}
