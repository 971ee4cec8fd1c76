package firebase.auth.api.internal;

import com.google.android.gms.common.api.UnsupportedApiCallException;

import e.g.a.e.o.a;
import e.g.a.e.o.g;
import firebase.auth.api.internal.b;
import firebase.auth.api.internal.w0;

/**
 * Continuation that reruns the operation with o_2 set when the task failed with
 * UnsupportedApiCallException.
 */
public final class UnsupportedApiFallback implements a {
    public final AuthClient client;
    public final AuthOperation operation;

    public UnsupportedApiFallback(AuthClient client, AuthOperation operation) {
        this.client = client;
        this.operation = operation;
    }

    @Override
    public final Object a(g task) throws Exception {
        // Retry through the fallback path when the API is not available
        if (task.j() instanceof UnsupportedApiCallException) {
            b authClient = this.client;
            // The operation must be a w0, or this cast throws.
            w0 fallbackOperation = (w0) this.operation;
            // o_2 is set on the same object, so the rerun takes the o_2 branch in its callback and
            // omits t0.b. Any other outcome returns the task unchanged.
            fallbackOperation.o_2 = true;
            task = authClient.b(fallbackOperation);
        }

        return task;
    }
}
