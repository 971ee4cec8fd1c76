package firebase.auth.api.internal;

import com.google.android.gms.common.Feature;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.LocalApiCalls;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * The Firebase Auth API of Play services and the feature its new-style (AIDL request) calls need.
 */
public final class AuthApi {
    /**
     * Operations require version 1 of "firebase_auth" unless they are set to the legacy calls or
     * to go without the feature.
     */
    public static final Feature FEATURE = new Feature("firebase_auth", 1L);
    public static final Api<AuthApiOptions> API = new Api<>("InternalFirebaseAuth.FIREBASE_AUTH_API",
            new Api.AbstractClientBuilder<AuthServiceProvider, AuthApiOptions>() {
                /** The client of the auth service installed on this device. */
                @Override
                public AuthServiceProvider buildClient(Context context, Looper looper, ClientSettings settings, AuthApiOptions options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failedListener) {
                    // Nothing is built here: every call returns the shared connectedClient, cast
                    // to the provider type, and ignores its arguments.
                    return (AuthServiceProvider) LocalApiCalls.connectedClient;
                }
            }, new Api.ClientKey<>());

    private AuthApi() {
    }
}
