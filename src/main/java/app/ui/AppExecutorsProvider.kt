/*
 * Koin definition function that ignores its scope and parameters and returns the shared
 * AppExecutors.instance on every call.
 */
package app.ui

import app.executors.AppExecutors
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AppExecutorsProvider : Function2<Scope, DefinitionParameters, AppExecutors> {
    override fun invoke(scope: Scope, params: DefinitionParameters): AppExecutors {
        return AppExecutors.instance
    }
}
