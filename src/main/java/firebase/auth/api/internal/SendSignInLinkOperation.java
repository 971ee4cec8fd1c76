/*
 * Operation that signs in with an email-link credential. createOperation wraps it in a TaskApiCall
 * whose remote step is SendSignInLinkCallback, which stores resultSink and calls the service;
 * dispatch then builds the user and completes the task.
 */
package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;

public final class SendSignInLinkOperation extends AbstractAuthOperation<Object, auth.session.SignInCallback> {
    public final SignInWithEmailLinkAidlRequest request;

    public SendSignInLinkOperation(app.auth.signin.EmailAuthCredential credential) {
        super(2);
        // A null credential throws here, so request always wraps a credential.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(credential, "credential cannot be null");
        this.request = new SignInWithEmailLinkAidlRequest(credential);
    }

    @Override
    public final TaskApiCall<AuthServiceProvider, Object> createOperation() {
        TaskApiCall.Builder<AuthServiceProvider, Object> builder = TaskApiCall.builder();
        builder.setAutoResolveMissingFeatures(false);
        // the feature is requested only when neither useLegacyCall nor withoutFeature is set.
        builder.setFeatures(!this.useLegacyCall && !this.withoutFeature ? new Feature[]{AuthApi.FEATURE} : null);
        builder.run(new SendSignInLinkCallback(this));
        return builder.build();
    }

    @Override
    public final void dispatch() {
        // The user goes to the callback with the tokens. resultDelivered is set before the sink gets the result.
        auth.session.UserSession user = AuthClient.buildUser(this.app, this.accountInfo);
        this.callback.onResult(this.tokenResponse, user);
        com.google.firebase.auth.AuthResult result = new com.google.firebase.auth.AuthResult(user);
        this.resultDelivered = true;
        this.resultSink.deliver(result, null);
    }

    @Override
    public final String getOperationName() {
        return "sendSignInLinkToEmail";
    }
}
