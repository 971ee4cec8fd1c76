package app.ui

import app.repository.TokenRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A fresh repository per resolution; it holds no state of its own.
 */
object TokenRepositoryProvider : (Scope, DefinitionParameters) -> Any {

    /**
     * Ignores scope and parameters; every call returns a new TokenRepository.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = TokenRepository()
}
