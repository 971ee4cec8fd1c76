/*
 * Koin definition that ignores scope and parameters and returns a new ContentRepository on each
 * call.
 */
package app.ui

import app.repository.ContentRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContentRepositoryProvider : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = ContentRepository()
}
