/*
 * Covers both ends of a live broadcast: an admin creates a live item and goes live, and a fan
 * opens a live feed item and chats in it. Both tests start MainActivity through launchFeed, steer
 * it by view ids and poll with waitUntil. Chat entries are written to, or read from, the Firestore
 * collection that liveComments builds from a broadcast id. Each test then checks that the comment
 * reaches the message list and the heart reaches the hearts container.
 */
package com.evveno.android.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.livestream.ui.LiveChatViewModel
import com.evveno.android.MainActivity
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.model.UserRole
import com.evveno.android.model.firestore.NewLiveComment
import com.evveno.android.waitUntil
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import edson.alvarez.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URL

/**
 * Every chat sits under one fixed path, so the broadcast id is the only part that varies between
 * the two tests.
 */
private fun liveComments(broadcastId: String) = FirebaseFirestore.getInstance().collection("chats/sampleartist/live/$broadcastId/comments")

/**
 * The shown screen is the primary navigation fragment of the NavHostFragment's child manager.
 * GoLiveTest scopes a ViewModelProvider to it, so it gets the LiveChatViewModel stored for that
 * fragment.
 */
private val MainActivity.screen: Fragment
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

/** J20: the admin chooses live in add content; after the countdown the broadcast is live, and a viewer's comment and heart show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class GoLiveTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun countdownStartsTheBroadcastAndViewersCommentAndHeartShow() {
        val (activity, nav) = launchFeed(standIns, "admin@evveno.example")
        val click = { id: Int -> activity.findViewById<View>(id).performClick() }
        val shows = { id: Int -> activity.findViewById<View>(id)?.isShown == true }
        waitUntil { shows(R.id.ibt_add_content) }
        click(R.id.ibt_add_content)
        waitUntil { shows(R.id.rbt_add_live) }
        click(R.id.rbt_add_live)
        click(R.id.bt_next)
        waitUntil { shows(R.id.et_text) }
        activity.findViewById<EditText>(R.id.et_text).setText("Live from the studio")
        click(R.id.bt_next)
        waitUntil { activity.findViewById<View>(R.id.menu_container)?.let { texts(it).contains("PHOTOS") } == true }
        click(R.id.bt_post)
        // Reaching the broadcast destination is not enough; the countdown's "3" must also be on
        // screen before the test goes on.
        waitUntil { nav.currentDestination?.id == R.id.broadcastFragment && texts(activity.window.decorView).contains("3") }

        val chat = ViewModelProvider(activity.screen).get(LiveChatViewModel::class.java)
        // The longer wait covers the countdown. Once threadId is set, neither countdown view may
        // still be shown.
        waitUntil(30) { chat.threadId != null }
        assertTrue(!shows(R.id.pb_countdown) && !shows(R.id.tv_countdown))
        // The backend's broadcast record, read by thread id under the video base URL, names the
        // content id of the new item. That item is then fetched to check its text and its LIVE
        // type.
        val live = serverContent(JSONObject(URL(standIns.backend.videoBaseUrl() + "broadcasts/${chat.threadId}").readText()).getInt("content"))
        assertEquals("Live from the studio" to "LIVE", live.contentDescription to live.type.name)

        val anna = standIns.backend.userId("anna@fans.example")
        // The loop writes one text comment and then one heart. A null text marks the entry as a
        // like through isLike.
        for (text in listOf("Hello from Anna", null)) {
            liveComments(chat.threadId!!).add(NewLiveComment(text, "", "fan_anna", anna, UserRole.FAN, FieldValue.serverTimestamp(),
                isLike = text == null, isPremium = false)).done()
        }
        // A chat row joins the username and the text with four spaces, so the expected string must
        // keep that exact spacing.
        waitUntil { texts(activity.findViewById(R.id.rv_messages)).contains("fan_anna    Hello from Anna") }
        waitUntil { activity.findViewById<ViewGroup>(R.id.hearts_container).childCount == 1 }
    }
}

/** J21: a live item of the feed opens its stream in the player and its chat; the viewer's comment and heart reach the broadcaster's chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class WatchStreamTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun liveItemPlaysItsStreamAndSentCommentAndHeartReachTheChat() {
        val (activity, nav) = launchFeed(standIns, "anna@fans.example")
        holderOf(activity.feed, 8).itemView.findViewById<View>(R.id.bt_link).performClick()
        waitUntil { nav.currentDestination?.id == R.id.watchStreamFragment }
        val player = { activity.findViewById<PlayerView>(R.id.player_view)?.player }
        // The player is polled until its media item points at the HLS playlist of broadcast
        // seed-live-1. Then it must also be set to play when ready.
        waitUntil { player()?.currentMediaItem?.playbackProperties?.uri.toString().endsWith("/cdn/hls/seed-live-1/index.m3u8") }
        assertTrue(player()!!.playWhenReady)

        // A click on send before the button has a listener would do nothing, so the test waits for
        // the chat input to be wired.
        waitUntil { activity.findViewById<View>(R.id.ib_send).hasOnClickListeners() }
        activity.findViewById<EditText>(R.id.et_message).setText("Hi from Anna")
        activity.findViewById<View>(R.id.ib_send).performClick()
        activity.findViewById<View>(R.id.ib_like).performClick()
        waitUntil { texts(activity.findViewById(R.id.rv_messages)).contains("fan_anna    Hi from Anna") }
        waitUntil { activity.findViewById<ViewGroup>(R.id.hearts_container).childCount == 1 }
        // An emptied input field shows that the message left the screen.
        assertEquals("", activity.findViewById<EditText>(R.id.et_message).text.toString())
        // What the broadcaster's chat lists: the same comments of broadcast seed-live-1, in order.
        val sent = liveComments("seed-live-1").orderBy("timestamp").get().done().documents
        // Ordering by timestamp lists the comment before the heart, as they were sent. The heart
        // is stored with null text and like set to true.
        assertEquals(listOf("Hi from Anna" to false, null to true), sent.map { it.getString("text") to it.get("like") })
        assertEquals(standIns.backend.userId("anna@fans.example"), sent[0].getString("userId"))
    }
}
