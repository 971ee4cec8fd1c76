package com.evveno.android.ui

import android.content.Intent
import android.os.Looper
import app.ui.content.ContentAdapter
import com.evveno.android.StandIns
import com.evveno.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J9: a like shows at once and reaches the backend (a second tap on a liked item unlikes); share opens the chooser and is counted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class FeedLikeShareTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun likeTogglesAtOnceAndShareIsRecorded() {
        val activity = openFeed(standIns, "anna@fans.example")
        val holder = holderOf(activity.feed, 11)
        assertEquals("4", holder.likesCount!!.text.toString())
        holder.likeButton!!.performClick()
        // Idling the main looper binds the new count from the tap alone, before any backend
        // answer.
        shadowOf(Looper.getMainLooper()).idle()
        // The row is looked up again because it may have been rebound. Item 11 starts liked by
        // this user, so the tap unlikes it: 4 becomes 3.
        assertEquals("3", holderOf(activity.feed, 11).likesCount!!.text.toString())
        waitUntil { serverContent(11).likesCount == 3L }
        // The post with one like more in a new list is the same item, its row updated in place.
        val post = (activity.feed.adapter as ContentAdapter).currentList!!.first { it.id == 11 }
        assertTrue(ContentAdapter.DIFF_CALLBACK.areItemsTheSame(post, post.copy(likesCount = (post.likesCount ?: 0) + 1)))

        // The count is read before sharing, so the check is one more than that, whatever the seed
        // holds.
        val shares = serverContent(9).sharesCount ?: 0L
        Thread.sleep(300) // past the click debounce, which reads the wall clock
        holderOf(activity.feed, 9).sharesCount!!.performClick()
        // The share opens a chooser first; the count is then checked on the backend.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        waitUntil { serverContent(9).sharesCount == shares + 1 }
    }
}
