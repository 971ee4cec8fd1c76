package com.evveno.android.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.content.view.ContentViewHolder
import app.repository.ContentRepository
import app.theme.ThemeManager
import app.ui.content.ContentAdapter
import app.ui2.AppPreferences
import com.evveno.android.AutoplayRecyclerView
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.ResourceCall
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric

// One test a class: the app's Api object keeps the first Koin context's preferences for its JVM.

/** Signs [email] in, then hosts the app's navigation graph at R.id.mainFragment until the feed shows. */
fun openFeed(standIns: StandIns, email: String, layout: Layout = Layout.SINGLE): AppCompatActivity {
    val prefs = KoinContextHandler.get().get<AppPreferences>()
    val tokens = standIns.backend.issueTokens(email)
    prefs.setAccessToken(tokens["access"] as String)
    prefs.refreshToken = tokens["refresh"] as String
    prefs.mainLayout = layout
    prefs.setAppId("YOUR_APP_ID")
    ThemeManager.create()
    // The theme is set before setup(), so it applies from onCreate on.
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    val host = NavHostFragment()
    // commitNow makes the host ready at once, so its navController can be used on the next line.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
    // The start destination is switched to the main feed before the graph is set, so the welcome
    // and login screens never show.
    host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph).apply { startDestination = R.id.mainFragment }
    // The feed view is null until the fragment's view exists. The seeded text marks the first page
    // as bound.
    waitUntil { activity.findViewById<View>(R.id.rv_feed)?.let { texts(it).contains("Thank you for 10k!") } == true }
    return activity
}

val AppCompatActivity.feed: AutoplayRecyclerView get() = findViewById(R.id.rv_feed)

/** The texts shown inside [view]. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Returns -1 when the id is not in the list. A list must already be submitted, or the !! throws.
 */
fun positionOf(rv: AutoplayRecyclerView, id: Int) = (rv.adapter as ContentAdapter).currentList!!.indexOfFirst { it.id == id }

/** The row showing content [id], scrolled into view. */
fun holderOf(rv: AutoplayRecyclerView, id: Int): ContentViewHolder {
    val position = positionOf(rv, id)
    // Off-screen rows have no holder, so the list scrolls first and the test waits for a layout
    // pass.
    rv.scrollToPosition(position)
    waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
    return rv.findViewHolderForAdapterPosition(position) as ContentViewHolder
}

/** Content [id] as the backend has it now. */
fun serverContent(id: Int) =
    (KoinContextHandler.get().get<ContentRepository>().getSingleContent(id).await() as ResourceCall.Success).body!!

/** Pulls [layout] down: its refresh listener runs as after a swipe. */
fun pullToRefresh(layout: SwipeRefreshLayout) {
    // The listener is a private field of SwipeRefreshLayout, so it is read through reflection. The
    // field name must match the library's.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
