/*
 * Operation that signs in with email and password, plus an optional tenant id. createOperation
 * builds a TaskApiCall that runs SignInWithEmailCallback, which stores resultSink bound to the
 * task and calls the service; dispatch turns the account info into a UserSession, passes it to the
 * callback and completes the task with an AuthResult.
 */
package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SignInWithEmailOperation extends AbstractAuthOperation<Object, auth.session.SignInCallback> {
    @NonNull
    public final SignInWithEmailAndPasswordAidlRequest request;

    public SignInWithEmailOperation(String email, String password, @Nullable String tenantId) {
        super(2);
        // Email and password must each be non-null and non-empty, checked in that order, so a bad
        // email fails first; tenantId may be null.
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(password, "password cannot be null or empty");
        this.request = new SignInWithEmailAndPasswordAidlRequest(email, password, tenantId);
    }

    @Override
    public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
        TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
        builder.setAutoResolveMissingFeatures(false);
        // the feature is sent only when neither useLegacyCall nor withoutFeature is set; otherwise the features are null.
        builder.setFeatures(!this.useLegacyCall && !this.withoutFeature ? new Feature[]{AuthApi.FEATURE} : null);
        // The callback holds this object, so flags set on it later, such as useLegacyCall, are
        // read when the callback runs.
        builder.run(new SignInWithEmailCallback(this));
        return builder.build();
    }

    @Override
    public final void dispatch() {
        // The user is passed to the callback with the tokens. resultDelivered is set before the sink gets the result.
        auth.session.UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
        this.callback.onResult(this.tokenResponse, user);
        com.google.firebase.auth.AuthResult result = new com.google.firebase.auth.AuthResult(user);
        this.resultDelivered = true;
        this.resultSink.deliver(result, null);
    }

    @Override
    public final String getOperationName() {
        return "signInWithEmailAndPassword";
    }
}
