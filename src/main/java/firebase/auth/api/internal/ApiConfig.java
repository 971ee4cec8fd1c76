package firebase.auth.api.internal;

import e.g.a.e.e.j.b;
import firebase.auth.api.internal.c;

/**
 * Holds two clients and the settings object c. All three are set once in the constructor and never
 * reassigned.
 */
public final class ApiConfig<O extends ApiOptions> {
    public final c clientSettings;
    public final b<O> primaryClient;
    public final b<O> secondaryClient;

    public ApiConfig(b<O> primaryClient, b<O> secondaryClient, c clientSettings) {
        this.primaryClient = primaryClient;
        this.secondaryClient = secondaryClient;
        this.clientSettings = clientSettings;
    }
}
