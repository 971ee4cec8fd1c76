package app.ui

import app.executors.AppExecutors
import n0.c.b.n.a

/**
 * Ignores both arguments and always hands back the one shared AppExecutors instance.
 */
object LazyServiceProvider : Function2<a, n0.c.b.k.a, AppExecutors> {
    override fun invoke(p1: a, p2: n0.c.b.k.a): AppExecutors {
        return AppExecutors.instance.value
    }
}
