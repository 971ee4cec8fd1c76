/*
 * Koin definition that ignores scope and parameters and returns a new ConnectivityLiveData on
 * every call.
 */
package app.ui

import com.evveno.android.data.api.ConnectivityLiveData
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ConnectivityLiveDataProvider : (Scope, DefinitionParameters) -> Any {

    override fun invoke(scope: Scope, params: DefinitionParameters) = ConnectivityLiveData()
}
