package app.ui

import android.content.Context
import app.ui2.AppPreferences
import n0.c.b.n.a

/**
 * Builds a fresh AppPreferences on every call, bound to the application context.
 */
class PreferencesFactory(private val owner: Context) : Function2<a, n0.c.b.k.a, AppPreferences> {
    override fun invoke(p1: a, p2: n0.c.b.k.a): AppPreferences {
        // Application context avoids holding on to the owner if it is an Activity.
        return AppPreferences(owner.applicationContext)
    }
}
