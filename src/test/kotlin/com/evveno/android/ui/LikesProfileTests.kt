package com.evveno.android.ui

import android.content.Intent
import android.view.View
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import app.feed.comments.CommentView
import app.likes.paging.LikesDataSourceFactory
import com.evveno.android.MainActivity
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.launchSignedIn
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/** Signs [email] in and starts MainActivity from its launcher until the main feed shows. */
fun launchFeed(standIns: StandIns, email: String) = launchSignedIn(standIns, email).also { (activity, _) ->
    waitUntil(30) { activity.findViewById<View>(R.id.rv_feed)?.let { texts(it).contains("Thank you for 10k!") } == true }
}

/** J17: a content's likes count lists the users who liked it (latest first, paged by next URL); a fan's avatar opens their profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class LikesOverviewTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun likesCountListsTheLikersAndAFanOpensTheirProfile() {
        val (activity, nav) = launchFeed(standIns, "anna@fans.example")
        // Tapping the likes count opens the likes overview for item 11.
        holderOf(activity.feed, 11).likesCount!!.performClick()
        // The latest like comes first. Rows show only usernames, so the list's texts must equal
        // these exactly.
        val likers = listOf("crew_lee", "fan_cleo", "fan_ben", "fan_anna")
        waitUntil { activity.findViewById<RecyclerView>(R.id.rv_comments)?.let { texts(it) == likers } == true }
        val rv = activity.findViewById<RecyclerView>(R.id.rv_comments)
        val avatar = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_avatar) }
        avatar(0).performClick() // a creator: no public profile
        // The screen stays on the likes overview.
        assertEquals(R.id.likesOverviewFragment, nav.currentDestination?.id)
        avatar(2).performClick()
        assertEquals(R.id.publicProfileFragment, nav.currentDestination?.id)
        // The profile screen gets the user id as a string argument.
        assertEquals(standIns.backend.userId("ben@fans.example"), nav.currentBackStackEntry!!.arguments!!.getString("userId"))

        // Pages of 2 mean the four likers need two pages, and the second comes from the first
        // page's next URL.
        val config = PagedList.Config.Builder().setPageSize(2).setInitialLoadSizeHint(2).setPrefetchDistance(1).build()
        val pages = LivePagedListBuilder(LikesDataSourceFactory(Executors.newSingleThreadExecutor(), 11), config).build().await { it.size == 2 }
        // Position 1 is the last item of the first page, inside the prefetch distance, so the
        // second page loads.
        pages.loadAround(1)
        waitUntil { pages.size == 4 }
        assertEquals(likers, pages.map { it.username })

        // The likes of an item that is gone (404): the first page fails with a retry, not as an empty list.
        val gone = LikesDataSourceFactory(Executors.newSingleThreadExecutor(), 99)
        LivePagedListBuilder(gone, config).build().await()
        val source = gone.sourceLiveData.await()
        assertEquals(LoadStatus.ERROR, source.initialState.await { it.status != LoadStatus.LOADING }.status)
        assertNotNull(source.retryAction)
    }
}

/** J24: a commenter's avatar in the feed opens their public profile with their data; report mails their id. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class PublicProfileTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun profileShowsTheUsersDataAndReportMailsTheirId() {
        val (activity, nav) = launchFeed(standIns, "anna@fans.example")
        (holderOf(activity.feed, 11).commentsContainer!!.getChildAt(0) as CommentView).avatarView.performClick()
        assertEquals(R.id.publicProfileFragment, nav.currentDestination?.id)
        // The screen opens before its data arrives, so the test waits for the handle.
        waitUntil { activity.findViewById<View>(R.id.rootView)?.let { texts(it).contains("fan_cleo") } == true }
        val root = activity.findViewById<View>(R.id.rootView)
        val shown = texts(root) // name, handle, bio (none), fan since, date, comments, count, likes on comments, count
        // Only positions 0, 1, 2, 6 and 8 are checked; the others are labels and a date.
        assertEquals(listOf("Cleo Fan", "fan_cleo", "No bio yet.", "2", "2"), shown.slice(listOf(0, 1, 2, 6, 8)))

        root.findViewById<View>(R.id.bt_report_a_problem).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:info@app.example", mail.dataString)
        // The subject carries the reported user's id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains(standIns.backend.userId("cleo@fans.example")))
    }
}
