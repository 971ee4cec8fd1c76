package app.ui

import com.evveno.android.data.api.ConnectivityMonitor
import n0.c.b.n.a

class ConnectivityMonitorProvider(private val owner: AppModule) : (a, n0.c.b.k.a) -> Any {

    /**
     * Delegates to the monitor's own getInstance with the application context, not an activity.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = ConnectivityMonitor.getInstance(owner.application.applicationContext)
}
