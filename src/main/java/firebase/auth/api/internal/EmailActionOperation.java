/*
 * createOperation builds a TaskApiCall whose remote step is EmailActionCallback. It requires the
 * firebase_auth feature unless the legacy or no-feature flag is set, and it does not resolve a
 * missing feature itself. When the service answers, dispatch marks the result as delivered and
 * completes the task with neither value nor error.
 */
package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;

/**
 * The operation that EmailActionCallback sends: one value, no result beyond success.
 */
public final class EmailActionOperation extends AbstractAuthOperation<Void, auth.session.SignInCallback> {
    public final SingleValueAidlRequest request;

    public EmailActionOperation(String value) {
        super(1);
        this.request = new SingleValueAidlRequest(value);
    }

    @Override
    public final TaskApiCall<AuthServiceProvider, Void> createOperation() {
        TaskApiCall.Builder<AuthServiceProvider, Void> builder = TaskApiCall.builder();
        builder.setAutoResolveMissingFeatures(false);
        builder.setFeatures(this.useLegacyCall || this.withoutFeature ? null : new Feature[]{AuthApi.FEATURE});
        builder.run(new EmailActionCallback(this));
        return builder.build();
    }

    @Override
    public final void dispatch() {
        this.resultDelivered = true;
        this.resultSink.deliver(null, null);
    }

    @Override
    public final String getOperationName() {
        return "emailAction";
    }
}
