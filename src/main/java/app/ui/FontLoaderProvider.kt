/*
 * Koin definition that ignores scope and parameters and builds a FontLoader on the owning module's
 * application context.
 */
package app.ui

import app.ui2.FontLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class FontLoaderProvider(private val owner: AppModule) : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = FontLoader(owner.application.applicationContext)
}
