/*
 * execute waits for the loaded config, prefers its secondary client over the primary, and runs the
 * operation's TaskApiCall as a write on it; a failed or interrupted config load yields a failed
 * task instead. executeWithFallback hands that task, this client and the operation to
 * UnsupportedApiFallback, which requires the subclass to be an AuthClient.
 */
package firebase.auth.api.internal;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.LocalApiCalls;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

/**
 * Base of AuthClient: sends each operation over the module's GoogleApi, falling back to the legacy
 * calls when the service lacks the operation's feature.
 */
public abstract class ApiChannel<O extends ApiOptions> {
    public abstract java.util.concurrent.Future<ApiConfig<O>> loadConfig();

    public final <R> Task<R> execute(AuthOperation<AuthServiceProvider, R> operation) {
        ApiConfig<O> config;
        try {
            // get blocks the calling thread until the config future completes.
            config = loadConfig().get();
        } catch (ExecutionException | InterruptedException e) {
            return Tasks.forException(e);
        }
        GoogleApi<O> api = config.secondaryClient != null ? config.secondaryClient : config.primaryClient;
        return LocalApiCalls.doWrite(api, operation.createOperation());
    }

    public final <R> Task<R> executeWithFallback(AuthOperation<AuthServiceProvider, R> operation) {
        return execute(operation).continueWithTask(new UnsupportedApiFallback((AuthClient) this, operation));
    }
}
