package app.ui

import app.ui2.BooleanLiveData
import n0.c.b.n.a

object ModelProvider : (a, n0.c.b.k.a) -> Any {

    /**
     * Ignores scope and parameters; every call returns a new BooleanLiveData.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = BooleanLiveData()
}
