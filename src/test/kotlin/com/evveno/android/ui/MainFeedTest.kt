/*
 * Drives the signed-in main feed end to end in one Robolectric test. It opens the feed in the
 * staggered layout and checks the rows and the promo banner. It then scrolls until the autoplaying
 * video settles, and rebinds one fresh video row to three items while a proxy listener records
 * taps. Finally it refreshes, checks that the playing position survives, removes the fragment and
 * waits for the URL-resolving thread to end. Each step relies on the activity state the earlier
 * ones left.
 */
package com.evveno.android.ui

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.feed.content.view.ContentActionListener
import app.feed.content.view.VideoViewHolder
import app.ui.content.ContentAdapter
import com.evveno.android.model.Content
import com.evveno.android.StandIns
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration

/** J9: a signed-in fan sees the main feed in the app model's layout, the promo, and a video playing once scrolled to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class MainFeedTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun feedShowsItemsAndPromoInTheChosenLayoutAndPlaysVideoAtRest() {
        val activity = openFeed(standIns, "anna@fans.example", Layout.STAGGERED)
        val rv = activity.feed
        assertTrue(rv.layoutManager is StaggeredGridLayoutManager)
        assertTrue(texts(rv).containsAll(listOf("Live now", "Premium: the new stage")))
        waitUntil { texts(activity.findViewById(R.id.promo_banner)).contains("Go premium") }

        rv.smoothScrollBy(0, 400)
        waitUntil {
            // Each poll advances the paused main looper by 50 ms, so the smooth scroll's frames
            // run and the scroll can reach the idle state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && rv.player?.playWhenReady == true &&
                rv.findViewHolderForAdapterPosition(rv.playPosition) is VideoViewHolder
        }

        // A recycled video row follows the item it now shows: unlocked, then a locked preview, then locked.
        val adapter = rv.adapter as ContentAdapter
        val row = adapter.createViewHolder(rv, ContentAdapter.VIDEO) as VideoViewHolder
        val taps = mutableListOf<String>()
        // A dynamic proxy answers every listener method: each call logs the method name and the id
        // of its first argument when that is a Content, or null otherwise.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ContentActionListener::class.java)) { _, m, a ->
            taps += "${m.name} ${(a?.firstOrNull() as? Content)?.id}"; null } as ContentActionListener
        val preview = adapter.currentList!!.first { it.id == 2 } // premium, with a 2 s preview
        row.bind(true, adapter.currentList!!.first { it.id == 7 }, listener, 0, false, null, true)
        row.bind(false, preview, listener, 0, false, null, true)
        row.previewImageView.performClick()
        row.playerContainer.performClick()
        assertEquals(listOf("onContentClicked 2", "onContentClicked 2"), taps)
        // Clearing premium_timeout removes the preview, so the same item now binds as fully
        // locked.
        row.bind(false, preview.copy(premium_timeout = null), listener, 0, false, null, true)
        assertTrue(row.premiumOverlay!!.visibility == View.VISIBLE && row.premiumOverlay!!.alpha > 0f)
        // A refreshed page keeps the video the scroll chose playing.
        val playing = rv.playPosition
        val list = (rv.adapter as ContentAdapter).currentList
        pullToRefresh(activity.findViewById(R.id.sr_layout))
        // !== compares identity, so this waits for the adapter to receive a new list instance, not
        // for different contents.
        waitUntil { (rv.adapter as ContentAdapter).currentList !== list }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(playing, rv.playPosition)
        assertTrue(rv.player?.playWhenReady == true)

        // Closing the screen ends the thread that resolves video URLs.
        activity.supportFragmentManager.run { beginTransaction().remove(primaryNavigationFragment!!).commitNow() }
        // Polls the JVM's live threads until none carries the handler's name.
        waitUntil(10) { Thread.getAllStackTraces().keys.none { it.name == "AutoPlayerRecyclerView.Handler" } }
    }
}
