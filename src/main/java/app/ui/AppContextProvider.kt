package app.ui

import app.ui2.FontLoader
import n0.c.b.n.a

class AppContextProvider(private val owner: AppModule) : (a, n0.c.b.k.a) -> Any {

    /**
     * Builds a FontLoader from the application context, never an activity context.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = FontLoader(owner.application.applicationContext)
}
