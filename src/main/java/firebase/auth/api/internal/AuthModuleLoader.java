package firebase.auth.api.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.dynamite.DynamiteModule;

import firebase.auth.api.internal.u0;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Builds the auth API clients. There is a remote client only if loadResult is nonzero and a module
 * client only if dynamiteVersion is nonzero.
 */
public final class AuthModuleLoader implements Callable {
    public final u0 options;
    public final Context context;

    public AuthModuleLoader(u0 options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {
        int loadResult;
        // The module state is computed once and cached in static fields
        if (DynamiteModuleState.loadResult == -1 || DynamiteModuleState.dynamiteVersion == -1) {
            int dynamiteVersion = DynamiteModule.a(this.context, "com.google.firebase.auth");
            if (dynamiteVersion == 0) {
                // With no local module, loadResult is forced to 1 so the remote client is still
                // created.
                loadResult = 1;
            } else {
                int availability = e.g.a.e.e.e_2.d_4.b(this.context, 12451000);
                // Only availability codes 0 and 2 allow a remote module lookup. Any other code
                // gives 0, which means no remote client.
                loadResult = (availability == 0 || availability == 2) ? DynamiteModule.d(this.context, "com.google.android.gms.firebase_auth", false) : 0;
            }
            DynamiteModuleState.loadResult = loadResult;
            DynamiteModuleState.dynamiteVersion = dynamiteVersion;
        }
        e.g.a.e.e.j.b dynamiteClient = DynamiteModuleState.dynamiteVersion != 0 ? createClient(true, context) : null;
        e.g.a.e.e.j.b remoteClient = DynamiteModuleState.loadResult != 0 ? createClient(false, context) : null;
        e.g.d.h.r.a.c config = new e.g.d.h.r.a.c(DynamiteModuleState.loadResult, DynamiteModuleState.dynamiteVersion, Collections.emptyMap());
        return new e.g.d.h.r.a.a<>(remoteClient, dynamiteClient, config);
    }

    @NonNull
    public final e.g.a.e.e.j.b<u0> createClient(boolean isDynamite, Context context) {
        try {
            // Each client gets its own clone of the options, so setting e_3 does not change the
            // shared options.
            e.g.d.h.r.a.d clonedOptions = (u0) options.clone();
            clonedOptions.e_3 = isDynamite;
            return new e.g.d.h.r.a.f<>(context, e.g.d.h.r.a.t0.c, clonedOptions, new e.g.d.d());
        } catch (Throwable th) {
            throw throwCauseIfErrorProneMisusage(th);
        }
    }

    /**
     * Rethrows any throwable unchecked. Checked exceptions pass through without being wrapped.
     */
    private static <T extends Throwable> RuntimeException throwCauseIfErrorProneMisusage(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
