/*
 * Koin definition that ignores its scope and parameters and returns a fresh BooleanLiveData on
 * each call.
 */
package app.ui

import app.ui2.BooleanLiveData
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BooleanLiveDataProvider : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = BooleanLiveData()
}
