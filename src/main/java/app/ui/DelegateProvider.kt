package app.ui

import app.repository.RepositoryPlaceholder
import n0.c.b.n.a

object DelegateProvider : (a, n0.c.b.k.a) -> Any {

    /**
     * Ignores scope and parameters; every call returns a new RepositoryPlaceholder.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = RepositoryPlaceholder()
}
