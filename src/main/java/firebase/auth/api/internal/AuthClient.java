/*
 * Auth channel that loads its ApiConfig once, in the background, and caches the future. The
 * constructor starts the load through loadConfig, and buildUser turns account info from the
 * service into a UserSession.
 */
package firebase.auth.api.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import auth.session.ProviderInfo;
import auth.session.UserMetadata;
import auth.session.UserSession;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AuthClient extends ApiChannel<AuthApiOptions> {
    public final Context context;
    public final AuthApiOptions userConfig;
    public final Future<ApiConfig<AuthApiOptions>> cachedFuture;

    public AuthClient(Context context, AuthApiOptions userConfig) {
        this.context = context;
        this.userConfig = userConfig;
        // cachedFuture is still null while the constructor runs, so loadConfig() starts the load here.
        // Every later call returns this same future.
        this.cachedFuture = this.loadConfig();
    }

    @NonNull
    public static UserSession buildUser(FirebaseApp firebaseApp, GetAccountInfoUser accountInfo) {
        Objects.requireNonNull(firebaseApp, "null reference");
        Objects.requireNonNull(accountInfo, "null reference");
        ArrayList userInfos = new ArrayList();
        // The first entry always wraps the account info itself under "firebase", and each provider
        // entry follows in list order, so an account with two providers gives three entries.
        userInfos.add(new ProviderInfo(accountInfo, "firebase"));
        List<ProviderUserInfo> providers = accountInfo.providerUserInfos.providerUserInfos;
        // A null or empty provider list leaves only the first entry.
        if (providers != null && !providers.isEmpty()) {
            for(int index = 0; index < providers.size(); ++index) {
                userInfos.add(new ProviderInfo(providers.get(index)));
            }
        }

        UserSession user = new UserSession(firebaseApp, userInfos);
        // Metadata takes the last-login time first and the creation time second.
        user.metadata = new UserMetadata(accountInfo.lastLoginAt, accountInfo.createdAt);
        user.isNewUser = accountInfo.isNewUser;
        user.oauthCredential = accountInfo.oauthCredential;
        user.setMultiFactorInfos(accountInfo.mfaInfo);
        return user;
    }

    @Override
    public final Future<ApiConfig<AuthApiOptions>> loadConfig() {
        Future<ApiConfig<AuthApiOptions>> cached = this.cachedFuture;
        if (cached != null) {
            return cached;
        } else {
            Context context = this.context;
            AuthApiOptions config = this.userConfig;
            AuthModuleLoader loader = new AuthModuleLoader(config, context);
            ThreadFactory factory = Executors.defaultThreadFactory();
            // One core and one maximum thread with an unbounded queue, so any submitted loads run
            // one at a time.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
            // Lets the idle thread end after 60 seconds instead of living on.
            executor.allowCoreThreadTimeOut(true);
            // The wrapper hides the executor's settings from callers; the returned future
            // completes with what the loader returns.
            return Executors.unconfigurableExecutorService(executor).submit(loader);
        }
    }
}
