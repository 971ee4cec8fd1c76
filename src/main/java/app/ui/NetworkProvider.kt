package app.ui

import app.avatar.GlideContextHolder
import n0.c.b.n.a

class NetworkProvider(private val owner: AppModule) : (a, n0.c.b.k.a) -> Any {

    /**
     * Builds a GlideContextHolder from the application context, not an activity.
     */
    override fun invoke(scope: a, params: n0.c.b.k.a) = GlideContextHolder(owner.application.applicationContext)
}
