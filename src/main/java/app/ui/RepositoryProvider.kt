package app.ui

import app.ui2.FlagLiveData
import n0.c.b.n.a

object RepositoryProvider : (a, n0.c.b.k.a) -> Any {

    /**
     * Ignores scope and parameters; every call returns a new FlagLiveData.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = FlagLiveData()
}
