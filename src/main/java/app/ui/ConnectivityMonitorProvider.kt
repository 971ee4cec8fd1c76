/*
 * Koin definition that ignores scope and parameters and gets the monitor from
 * ConnectivityMonitor.getInstance with the owning module's application context.
 */
package app.ui

import com.evveno.android.data.api.ConnectivityMonitor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class ConnectivityMonitorProvider(private val owner: AppModule) : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = ConnectivityMonitor.getInstance(owner.application.applicationContext)
}
