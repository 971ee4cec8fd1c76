package app.ui

import app.repository.ContentRepository
import n0.c.b.n.a

object ViewFactoryProvider : (a, n0.c.b.k.a) -> Any {

    /**
     * Ignores scope and parameters; every call returns a new ContentRepository.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = ContentRepository()
}
