package app.ui

import n0.c.b.n.a
import okhttp3.Cache

class HttpCacheProvider(private val owner: AppModule) : (a, n0.c.b.k.a) -> Any {

    /**
     * OkHttp disk cache in the app cache directory, capped at 5 MiB (5,242,880 bytes).
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = Cache(owner.application.applicationContext.cacheDir, 5L * 1024 * 1024)
}
