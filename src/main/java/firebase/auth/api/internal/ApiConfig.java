package firebase.auth.api.internal;

import com.google.android.gms.common.api.GoogleApi;

/**
 * Holds two clients and the module versions. All three are set once in the constructor and never
 * reassigned.
 */
public final class ApiConfig<O extends ApiOptions> {
    public final ModuleVersions clientSettings;
    public final GoogleApi<O> primaryClient;
    public final GoogleApi<O> secondaryClient;

    public ApiConfig(GoogleApi<O> primaryClient, GoogleApi<O> secondaryClient, ModuleVersions clientSettings) {
        this.primaryClient = primaryClient;
        this.secondaryClient = secondaryClient;
        this.clientSettings = clientSettings;
    }
}
