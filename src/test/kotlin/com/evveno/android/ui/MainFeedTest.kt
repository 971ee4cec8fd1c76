package com.evveno.android.ui

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.feed.content.view.VideoViewHolder
import com.evveno.android.StandIns
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && rv.player?.playWhenReady == true &&
                rv.findViewHolderForAdapterPosition(rv.playPosition) is VideoViewHolder
        }
    }
}
