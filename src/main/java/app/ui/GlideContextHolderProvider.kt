/*
 * Koin definition that ignores scope and parameters and builds a GlideContextHolder on the owning
 * module's application context.
 */
package app.ui

import app.avatar.GlideContextHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class GlideContextHolderProvider(private val owner: AppModule) : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = GlideContextHolder(owner.application.applicationContext)
}
