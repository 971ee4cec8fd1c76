package firebase.auth.api.internal;

import com.google.android.gms.common.api.UnsupportedApiCallException;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Continuation that reruns the operation with useLegacyCall set when the task failed with
 * UnsupportedApiCallException.
 */
public final class UnsupportedApiFallback implements Continuation {
    public final AuthClient client;
    public final AuthOperation operation;

    public UnsupportedApiFallback(AuthClient client, AuthOperation operation) {
        this.client = client;
        this.operation = operation;
    }

    @Override
    public final Object then(Task task) throws Exception {
        // Retry through the fallback path when the API is not available
        if (task.getException() instanceof UnsupportedApiCallException) {
            ApiChannel authClient = this.client;
            // The operation must be an AbstractAuthOperation, or this cast throws.
            AbstractAuthOperation fallbackOperation = (AbstractAuthOperation) this.operation;
            // useLegacyCall is set on the same object, so the rerun takes the legacy branch in its
            // callback and omits the feature. Any other outcome returns the task unchanged.
            fallbackOperation.useLegacyCall = true;
            task = authClient.execute(fallbackOperation);
        }

        return task;
    }
}
