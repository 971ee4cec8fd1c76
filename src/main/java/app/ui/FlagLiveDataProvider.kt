/*
 * Koin definition that ignores scope and parameters and builds a new FlagLiveData on every call.
 */
package app.ui

import app.ui2.FlagLiveData
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FlagLiveDataProvider : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = FlagLiveData()
}
