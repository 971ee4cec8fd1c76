/*
 * Drives the feed screen under Robolectric. From one item's comments it taps the reply button on
 * the row reading "Congrats!" and expects the replies screen to list an existing reply. It then
 * sends a new reply and waits for that reply's row. The last step checks the backend side by
 * polling the ContentRepository held by Koin.
 */
package com.evveno.android.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.repository.ContentRepository
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.Resource
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J14: a comment's reply button opens its replies; a reply posted there shows and reaches the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class RepliesTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun repliesListedAndAReplyPosted() {
        val activity = openFeed(standIns, "anna@fans.example")
        rowOf(openComments(activity, 11), "Congrats!").findViewById<View>(R.id.bt_reply).performClick()
        val replies = activity.shown(R.id.subCommentsFragment).findViewById<RecyclerView>(R.id.rv_comments)
        rowOf(replies, "Thanks Cleo!")

        send(activity, "So proud of you")
        rowOf(replies, "So proud of you")
        val repository = KoinContextHandler.get().get<ContentRepository>()
        // await is given a predicate that rejects PENDING results, and waitUntil repeats the whole
        // fetch until comment 9 reports 2 replies.
        waitUntil { repository.fetchComment(9).await { it.status != Resource.Status.PENDING }.data?.subCommentsCount == 2L }
    }
}
