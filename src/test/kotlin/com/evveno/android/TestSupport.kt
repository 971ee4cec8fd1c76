package com.evveno.android

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import standin.Backend

/** Runs the main looper until [condition] holds, or fails after [seconds]. */
fun waitUntil(seconds: Int = 15, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Observes this LiveData until a value matches [predicate] and returns it. */
fun <T> LiveData<T>.await(predicate: (T) -> Boolean = { true }): T {
    var last: T? = null
    val observer = Observer<T> { last = it }
    observeForever(observer)
    try {
        waitUntil { last?.let(predicate) == true }
        return last!!
    } finally {
        removeObserver(observer)
    }
}

/** The backend and video stand-ins on the port the build points the app at (STANDIN_PORT, default 8765); Koin is stopped after each test. */
class StandIns : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        backend = Backend.start(java.net.URI(edson.alvarez.BuildConfig.STANDIN_URL).port)
    }

    override fun after() {
        backend.stop()
        stopKoin()
    }
}
