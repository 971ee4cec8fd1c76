/*
 * Operation that signs in with a custom token and an optional tenant id. createOperation builds a
 * TaskApiCall that runs SignInWithCustomTokenCallback, which binds resultSink to the task and
 * calls the service; dispatch turns the account info into a UserSession, gives it to the callback
 * and completes the task with an AuthResult.
 */
package firebase.auth.api.internal;

import androidx.annotation.Nullable;

import auth.session.SignInCallback;
import auth.session.UserSession;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;

public final class SignInWithCustomTokenOperation extends AbstractAuthOperation<Object, SignInCallback> {
    public final SignInWithCustomTokenAidlRequest request;

    public SignInWithCustomTokenOperation(String token, @Nullable String tenantId) {
        super(2);
        // Both null and "" are rejected; tenantId is not checked and may be null.
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(token, "token cannot be null or empty");
        this.request = new SignInWithCustomTokenAidlRequest(token, tenantId);
    }

    @Override
    public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
        TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
        builder.setAutoResolveMissingFeatures(false);
        // The feature is requested only when neither useLegacyCall nor withoutFeature is set.
        builder.setFeatures(!this.useLegacyCall && !this.withoutFeature ? new Feature[]{AuthApi.FEATURE} : null);
        builder.run(new SignInWithCustomTokenCallback(this));
        return builder.build();
    }

    @Override
    public final void dispatch() {
        // The user goes to the callback with the tokens first. resultDelivered is set before the sink
        // gets the result.
        UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
        this.callback.onResult(this.tokenResponse, user);
        com.google.firebase.auth.AuthResult result = new com.google.firebase.auth.AuthResult(user);
        this.resultDelivered = true;
        this.resultSink.deliver(result, null);
    }

    @Override
    public final String getOperationName() {
        return "signInWithCustomToken";
    }
}
