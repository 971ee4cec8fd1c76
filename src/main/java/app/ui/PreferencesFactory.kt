/*
 * Koin definition function that builds a new AppPreferences on each call, from the owner's
 * application context rather than the owner itself.
 */
package app.ui

import android.content.Context
import app.ui2.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class PreferencesFactory(private val owner: Context) : Function2<Scope, DefinitionParameters, AppPreferences> {
    override fun invoke(scope: Scope, params: DefinitionParameters): AppPreferences {
        return AppPreferences(owner.applicationContext)
    }
}
