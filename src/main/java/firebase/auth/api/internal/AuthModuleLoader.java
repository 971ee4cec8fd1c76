/*
 * Decides which auth API clients can be built and builds them. Whether a local dynamite module and
 * a remote Play services module exist is worked out once into DynamiteModuleState's static fields.
 * call() then creates a client for each source that is present, each with its own copy of the
 * options, and returns both clients with the version numbers in an ApiConfig.
 */
package firebase.auth.api.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.dynamite.DynamiteModule;

import java.util.Collections;
import java.util.concurrent.Callable;

public final class AuthModuleLoader implements Callable {
    public final AuthApiOptions options;
    public final Context context;

    public AuthModuleLoader(AuthApiOptions options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {
        int loadResult;
        // The module state is computed once and cached in static fields
        if (DynamiteModuleState.loadResult == -1 || DynamiteModuleState.dynamiteVersion == -1) {
            int dynamiteVersion = DynamiteModule.getLocalVersion(this.context, "com.google.firebase.auth");
            // A local version of 0 means there is no local module, so loadResult becomes 1 and a
            // remote client is still created without asking Play services.
            if (dynamiteVersion == 0) {
                loadResult = 1;
            } else {
                int availability = com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this.context, 12451000);
                // Play services that are present, or only need an update, yield the remote module
                // version; any other availability gives 0. For example, a local version of 5 with
                // Play services missing leaves only the dynamite client.
                loadResult = (availability == ConnectionResult.SUCCESS || availability == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) ? DynamiteModule.getRemoteVersion(this.context, "com.google.android.gms.firebase_auth") : 0;
            }
            DynamiteModuleState.loadResult = loadResult;
            DynamiteModuleState.dynamiteVersion = dynamiteVersion;
        }
        // Either client may be null, and with both fields at 0 the ApiConfig holds no client at
        // all.
        com.google.android.gms.common.api.GoogleApi<AuthApiOptions> dynamiteClient = DynamiteModuleState.dynamiteVersion != 0 ? createClient(true, context) : null;
        com.google.android.gms.common.api.GoogleApi<AuthApiOptions> remoteClient = DynamiteModuleState.loadResult != 0 ? createClient(false, context) : null;
        ModuleVersions moduleVersions = new ModuleVersions(DynamiteModuleState.loadResult, DynamiteModuleState.dynamiteVersion, Collections.emptyMap());
        return new ApiConfig<>(remoteClient, dynamiteClient, moduleVersions);
    }

    @NonNull
    public final com.google.android.gms.common.api.GoogleApi<AuthApiOptions> createClient(boolean isDynamite, Context context) {
        try {
            // Each client gets its own clone of the options, so setting verified does not change the
            // shared options.
            AuthApiOptions clonedOptions = (AuthApiOptions) options.clone();
            clonedOptions.verified = isDynamite;
            return new ApiClient<>(context, AuthApi.API, clonedOptions, new com.google.firebase.FirebaseExceptionMapper());
        } catch (Throwable th) {
            // A clone failure is rethrown as is, whether it is checked or not.
            throw throwCauseIfErrorProneMisusage(th);
        }
    }

    private static <T extends Throwable> RuntimeException throwCauseIfErrorProneMisusage(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
