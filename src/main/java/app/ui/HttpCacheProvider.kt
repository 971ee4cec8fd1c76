/*
 * Koin definition that builds an OkHttp disk cache in the app's cache directory, capped at 5 ×
 * 1024 × 1024 = 5,242,880 bytes.
 */
package app.ui

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import okhttp3.Cache

class HttpCacheProvider(private val owner: AppModule) : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = Cache(owner.application.applicationContext.cacheDir, 5L * 1024 * 1024)
}
