package firebase.auth.api.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import e.g.a.e.i.g.a1;
import e.g.a.e.i.g.h1;
import firebase.auth.api.internal.b;
import firebase.auth.api.internal.k0_2;
import firebase.auth.api.internal.u0;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Client that starts loading its ApiConfig in a background task once, at construction.
 */
public final class AuthClient extends b<u0> {
    public final Context context;
    public final u0 userConfig;
    public final Future<ApiConfig<u0>> cachedFuture;

    public AuthClient(Context context, u0 userConfig) {
        this.context = context;
        this.userConfig = userConfig;
        // cachedFuture is still null while the constructor runs, so c() starts the load here.
        // Every later call returns this same future.
        this.cachedFuture = this.c();
    }

    @NonNull
    public static e.g.d.h.s.b0 buildUser(e.g.d.c firebaseApp, a1 accountInfo) {
        Objects.requireNonNull(firebaseApp, "null reference");
        Objects.requireNonNull(accountInfo, "null reference");
        ArrayList userInfos = new ArrayList();
        userInfos.add(new e.g.d.h.s.x(accountInfo, "firebase"));
        List<h1> providers = accountInfo.j.e_3;
        if (providers != null && !providers.isEmpty()) {
            for(int index = 0; index < providers.size(); ++index) {
                userInfos.add(new e.g.d.h.s.x(providers.get(index)));
            }
        }

        e.g.d.h.s.b0 user = new e.g.d.h.s.b0(firebaseApp, userInfos);
        user.m = new e.g.d.h.s.c0(accountInfo.n, accountInfo.m);
        user.n = accountInfo.o;
        user.o = accountInfo.p;
        user.r0(e.g.a.e.c.a.M3(accountInfo.q));
        return user;
    }

    @Override
    public final Future<ApiConfig<u0>> c() {
        Future<ApiConfig<u0>> cached = this.cachedFuture;
        if (cached != null) {
            return cached;
        } else {
            Context context = this.context;
            u0 config = this.userConfig;
            k0_2 loader = new k0_2(config, context);
            ThreadFactory factory = Executors.defaultThreadFactory();
            // One thread with an unbounded queue. allowCoreThreadTimeOut lets that thread end
            // after 60 seconds idle. Wrapping the executor keeps callers from reconfiguring it.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
            executor.allowCoreThreadTimeOut(true);
            return Executors.unconfigurableExecutorService(executor).submit(loader);
        }
    }
}
