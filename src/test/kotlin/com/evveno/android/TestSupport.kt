package com.evveno.android

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import app.ui2.AppPreferences
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.google.android.gms.tasks.Task
import androidx.navigation.fragment.NavHostFragment
import edson.alvarez.BuildConfig
import edson.alvarez.R
import org.robolectric.Robolectric
import org.junit.rules.ExternalResource
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import standin.Backend

/** Runs the main looper, its clock going on 20 ms a step, until [condition] holds, or fails after [seconds]. */
fun waitUntil(seconds: Int = 60, condition: () -> Boolean) {
    // The deadline is wall-clock time; for example, 30 seconds allows at most about 1500 steps of
    // 20 ms.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        // The real sleep gives work on other threads, such as the backend, time to progress
        // between looper steps.
        Thread.sleep(20)
    }
}

/** Waits on the main looper for this Play-services task and returns its result. */
fun <T> Task<T>.done(): T {
    waitUntil { isComplete }
    // A failed task makes result throw. A null result fails on !!.
    return result!!
}

/** Observes this LiveData until a value matches [predicate] and returns it. */
fun <T> LiveData<T>.await(predicate: (T) -> Boolean = { true }): T {
    var last: T? = null
    // Only the latest value is kept, so a matching value that is replaced before the next check is
    // missed.
    val observer = Observer<T> { last = it }
    observeForever(observer)
    try {
        // Any non-null value that satisfies the predicate ends the wait.
        waitUntil { last?.let(predicate) == true }
        return last!!
    } finally {
        // The observer is removed even when the wait times out, so nothing stays subscribed.
        removeObserver(observer)
    }
}

/** The backend and video stand-ins on the port the build points the app at (STANDIN_PORT); Koin is stopped after each test. */
class StandIns : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        // API_HOST must be host:port. The part after the first colon must parse as an int, or
        // before throws.
        backend = Backend.start(BuildConfig.API_HOST.substringAfter(':').toInt())
    }

    override fun after() {
        backend.stop()
        // Koin is stopped after every test so the next one can start it again.
        stopKoin()
    }
}

/** Starts MainActivity from its launcher intent, or from the magic link with [token]; returns it and its NavController. */
fun launchMain(token: String? = null): Pair<MainActivity, NavController> {
    // The token is placed into the URI without encoding.
    val intent = if (token == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    else Intent(Intent.ACTION_VIEW, Uri.parse("evveno://login?token=$token"))
    intent.setClassName("edson.alvarez", MainActivity::class.java.name)
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    return activity to host.navController
}

/** Signs [email] in with fresh tokens and starts MainActivity; returns once the main feed shows. */
fun launchSignedIn(standIns: StandIns, email: String): Pair<MainActivity, NavController> {
    val tokens = standIns.backend.issueTokens(email)
    val prefs = KoinContextHandler.get().get<AppPreferences>()
    // All three tokens are stored before launch, so MainActivity starts already signed in.
    prefs.setAccessToken(tokens["access"] as String)
    prefs.refreshToken = tokens["refresh"] as String
    prefs.setPushToken(tokens["chat_token"] as String)
    val (activity, nav) = launchMain()
    // The test allows up to 120 seconds for start-up to reach the main feed.
    waitUntil(120) { nav.currentDestination?.id == R.id.mainFragment }
    return activity to nav
}
