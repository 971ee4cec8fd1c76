package com.evveno.android.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.feed.content.view.VideoViewHolder
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import app.menu.MenuNavAction
import app.repository.ContentRepository
import app.ui2.AppPreferences
import com.android.billingclient.api.BillingClient
import com.evveno.android.MainActivity
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.api.NewContent
import com.evveno.android.launchSignedIn
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.waitUntil
import com.evveno.android.model.billing.BillingModels
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J10: the action bar opens the app model's options menu, laid out as the model says; a tap opens that page's feed. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun menuShowsTheSeededPagesAndOpensOne() {
        val (activity, nav) = launchSignedIn(standIns, "anna@fans.example")
        // clickMenuItem reports whether the menu handled the item, so a missing menu entry fails
        // here.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuFragment))
        // The pager is inflated only once the menu fragment has its model, so its absence is
        // waited out rather than asserted.
        waitUntil { activity.findViewById<View>(R.id.vp_menu_horizontal) != null }
        val pager = activity.findViewById<ViewPager2>(R.id.vp_menu_horizontal) // the seeded model: "horizontal"
        assertTrue(pager.isShown)
        assertFalse(activity.findViewById<View>(R.id.rv_menu_vertical).isShown)
        assertEquals(5, pager.adapter!!.itemCount)
        // containsAll allows other page titles besides these three.
        waitUntil { texts(pager).containsAll(listOf("PHOTOS", "VIDEOS", "NEWS")) }

        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // rv_feed may not exist yet while navigation runs, hence the null-safe lookup and the
        // empty fallback.
        waitUntil { activity.findViewById<View>(R.id.rv_feed)?.let(::texts).orEmpty().contains("Thank you for 10k!") }
        assertEquals(R.id.contentFragment, nav.currentDestination?.id)
        assertEquals("News", activity.title)
        // This text is in the main feed and must not leak into a page feed.
        assertFalse(texts(activity.feed).contains("Studio day."))
    }
}

/** J11: a menu page's feed lists that page's items in its layout; refresh shows a new item. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ContentPageTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun pageFeedShowsItsItemsAndRefreshShowsNewOnes() {
        val (activity, nav) = launchSignedIn(standIns, "admin@evveno.example")
        // Page id 1 matches page = 1 of the post below.
        nav.navigate(MenuNavAction(Layout.STAGGERED, "Photos", 1))
        waitUntil { texts(activity.feed).contains("Only in the Photos page") } // not in the main feed
        assertTrue(activity.feed.layoutManager is StaggeredGridLayoutManager)
        assertFalse(texts(activity.feed).contains("Thank you for 10k!"))

        // The post goes straight through the repository with main_feed = false, so it belongs to
        // page 1 only. await blocks until the call completes.
        KoinContextHandler.get().get<ContentRepository>().postContent(NewContent("post", "New on the Photos page", main_feed = false,
            likes_enabled = true, comments_enabled = true, shares_enabled = true, is_premium = false, send_notification = false, page = 1)).await()
        pullToRefresh(activity.findViewById(R.id.sr_layout))
        // This scrolls to the top on each poll, as only bound rows yield text.
        waitUntil { activity.feed.scrollToPosition(0); texts(activity.feed).contains("New on the Photos page") }
    }
}

/** J11: a signed-in fan shares an item of a page feed in the app's own id (as openFeed sets it): the chooser opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ContentPageShareTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun shareOnAPageFeedOpensTheChooser() {
        val (activity, nav) = launchSignedIn(standIns, "anna@fans.example")
        // The app id is set before the page opens, so the share link is built with it.
        KoinContextHandler.get().get<AppPreferences>().setAppId("YOUR_APP_ID")
        nav.navigate(MenuNavAction(Layout.SINGLE, "Photos", 1))
        waitUntil { texts(activity.feed).contains("Only in the Photos page") }
        // Robolectric's looper idling does not move the wall clock, so only a real sleep gets past
        // the debounce.
        Thread.sleep(300) // past the click debounce, which reads the wall clock
        // Item 12 is on the Photos page.
        holderOf(activity.feed, 12).sharesCount!!.performClick()
        // The share goes through a chooser, not straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity?.action)
    }
}

/** J12: a locked premium video opens its module feed and plays its preview seconds only, then blurs and leaves fullscreen. */
@RunWith(RobolectricTestRunner::class)
class ModuleFeedPreviewTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun lockedVideoStopsAfterItsPreview() {
        val activity = playBehindTheScenes(standIns)
        val rv = activity.feed
        val fullscreen = activity.findViewById<View>(R.id.player_fullscreen)
        // Fullscreen is entered before the preview ends, so its exit can be checked.
        rv.playerDelegate.normalPlayer.findViewById<View>(R.id.exo_fullscreen_icon).performClick()
        assertTrue(fullscreen.isShown)
        // Alpha 0.9 marks the blurred lock. The 4 s clip outlasts the 2 s preview, so the cut-off
        // is reached.
        waitUntil(30) { (holderOf(rv, 2) as VideoViewHolder).premiumOverlay!!.alpha == 0.9f } // blurred once the 2 s preview passed
        assertFalse(fullscreen.isShown)
        // At least 2000 ms played, so the stop came at the preview's end, not before it.
        assertTrue(rv.player!!.currentPosition >= 2000)
        // The locked end leaves the player muted.
        assertEquals(0f, rv.player!!.volume)
    }
}

/** J12: with premium (granted by this test's own call) the same video plays on past the preview. */
@RunWith(RobolectricTestRunner::class)
class ModuleFeedPremiumTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun premiumVideoPlaysOn() {
        // The purchase is granted before launch, so it is in place when the app first checks it.
        BillingClient.grantPurchaseForTest(BillingModels.PREMIUM_MEMBERSHIP_SKU)
        val activity = playBehindTheScenes(standIns)
        // The check waits for 3000 ms, a full second past the 2 s preview.
        waitUntil(30) { activity.feed.player!!.currentPosition > 3000 }
        val overlay = (holderOf(activity.feed, 2) as VideoViewHolder).premiumOverlay!!
        assertFalse(overlay.isShown && overlay.alpha > 0f)
    }
}

/** Anna opens "Behind the scenes." (a premium video with a 2 s preview) from the main feed and plays it in its module feed. */
private fun playBehindTheScenes(standIns: StandIns): MainActivity {
    // Serves a 4 s clip for video 2, longer than its 2 s preview, so both the cut-off and playing
    // on can be observed.
    standIns.backend.setVideo(2, StandIns::class.java.getResource("/video/preview-4s.mp4")!!.readBytes())
    val (activity, nav) = launchSignedIn(standIns, "anna@fans.example")
    // Tapping item 2 in the main feed opens its module feed.
    holderOf(activity.feed, 2).itemView.performClick()
    waitUntil { nav.currentDestination?.id == R.id.prineZoFragment }
    waitUntil { texts(activity.feed).contains("Behind the scenes.") }
    (holderOf(activity.feed, 2) as VideoViewHolder).playButton.performClick()
    waitUntil { activity.feed.player?.isPlaying == true }
    announceFirstFrame(activity.feed.player!!)
    return activity
}

/** Robolectric decodes no video: the first frame a device would render is announced to the player's listeners. */
@Suppress("UNCHECKED_CAST")
private fun announceFirstFrame(player: SimpleExoPlayer) {
    // The private field is read by reflection; if the library renames it, this fails at runtime.
    val listeners = SimpleExoPlayer::class.java.getDeclaredField("videoListeners").apply { isAccessible = true }
    (listeners.get(player) as Collection<VideoListener>).forEach { it.onRenderedFirstFrame() }
}
