package app.ui

import app.executors.AppExecutors
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores both arguments and always hands back the one shared AppExecutors instance.
 */
object LazyServiceProvider : Function2<Scope, DefinitionParameters, AppExecutors> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): AppExecutors {
        return AppExecutors.instance
    }
}
