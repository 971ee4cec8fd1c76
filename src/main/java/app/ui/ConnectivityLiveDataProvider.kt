package app.ui

import com.evveno.android.data.api.ConnectivityLiveData
import n0.c.b.n.a

object ConnectivityLiveDataProvider : (a, n0.c.b.k.a) -> Any {

    /**
     * Ignores scope and parameters; every call returns a new ConnectivityLiveData.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = ConnectivityLiveData()
}
