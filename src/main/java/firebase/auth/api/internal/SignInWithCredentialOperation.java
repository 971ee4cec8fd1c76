package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import androidx.annotation.Nullable;

/**
 * Sign-in operation built from an auth credential and an optional tenant id.
 */
public final class SignInWithCredentialOperation extends AbstractAuthOperation<Object, auth.session.SignInCallback> {
    public final SignInWithCredentialAidlRequest request;

    public SignInWithCredentialOperation(app.auth.signin.AuthCredential authCredential, @Nullable String tenantId) {
        super(2);
        // A null credential is rejected here, before it is converted.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(authCredential, "credential cannot be null");
        VerifyAssertionRequest assertionRequest = VerifyAssertionRequest.fromCredential(authCredential, tenantId);
        this.request = new SignInWithCredentialAidlRequest(assertionRequest);
    }

    @Override
    public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
        TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
        builder.setAutoResolveMissingFeatures(false);
        // The feature is sent only when neither useLegacyCall nor withoutFeature is set; otherwise the features are null.
        builder.setFeatures(!this.useLegacyCall && !this.withoutFeature ? new Feature[]{AuthApi.FEATURE} : null);
        builder.run(new SignInWithCredentialCallback(this));
        return builder.build();
    }

    @Override
    public final void dispatch() {
        // Builds the user from the app and account info and hands it to the callback with the tokens. resultDelivered is set before the sink receives the
        // result.
        auth.session.UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
        this.callback.onResult(this.tokenResponse, user);
        com.google.firebase.auth.AuthResult result = new com.google.firebase.auth.AuthResult(user);
        this.resultDelivered = true;
        this.resultSink.deliver(result, null);
    }

    @Override
    public final String getOperationName() {
        return "signInWithCredential";
    }
}
