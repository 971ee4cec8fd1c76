/*
 * Tests the chat screens against Firestore documents in one shared channels collection.
 * ConversationsTest writes channels directly, then checks the conversations tab's order, unread
 * marks and unread count, archiving, and that a list left behind stops listening. ConversationTest
 * opens a chat from a commenter's public profile and sends messages. It writes the other side's
 * replies straight into the thread, then checks read marks, that the old adapter stops listening,
 * and that reopening the chat finds the same channel.
 */
package com.evveno.android.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.feed.comments.CommentView
import app.viewmodel.UnreadViewModel
import com.evveno.android.ui.conversation.ConversationFragment
import com.evveno.android.ui.profile_conversations.ConversationsFragment
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.waitUntil
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/**
 * Both tests read and write through this one collection reference.
 */
private val channels = FirebaseFirestore.getInstance().collection("chats/sampleartist/channels")

/** J25: the conversations tab lists the user's chats newest first with the other user's name, marks the unread one, archives one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ConversationsTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun chatsShowNewestFirstUnreadMarkedAndArchiveHidesOne() {
        val id = standIns.backend::userId
        val (cleo, anna, ben) = listOf("cleo@fans.example", "anna@fans.example", "ben@fans.example").map(id)
        val now = System.currentTimeMillis()
        // The first channel's lastRead for cleo is two minutes old, older than its last_received
        // of one minute ago, so it counts as unread; the next channel's lastRead equals its
        // last_received, so it is read.
        channels.document("with-anna").set(mapOf("users" to listOf(anna, cleo), "last_message" to "See you",
            "last_received" to Date(now - 60_000), "lastRead" to mapOf(cleo to Date(now - 120_000))))
        channels.document("with-ben").set(mapOf("users" to listOf(cleo, ben), "last_message" to "Hi!",
            "last_received" to Date(now), "lastRead" to mapOf(cleo to Date(now))))
        // This channel does not include cleo, so it must not appear in the list.
        channels.document("others").set(mapOf("users" to listOf(anna, ben), "last_received" to Date(now)))

        val (activity, nav) = openMyProfile(standIns)
        activity.findViewById<View>(R.id.ib_conversations).performClick()
        waitUntil { activity.findViewById<View>(R.id.rv_conversations) != null }
        val list = { activity.findViewById<RecyclerView>(R.id.rv_conversations) }
        waitUntil { list()?.let { texts(it).containsAll(listOf("fan_ben", "fan_anna")) } == true }
        // Newest first: with-ben, received now, comes before with-anna, received a minute earlier,
        // and its row shows the other user's name and then the last message.
        assertEquals(listOf("fan_ben", "Hi!"), texts(list()).take(2))
        val unread = (0..1).map { list().getChildAt(it).findViewById<View>(R.id.unread).visibility == View.VISIBLE }
        // Only the second row, with-anna, shows the unread mark.
        assertEquals(listOf(false, true), unread)
        // UnreadViewModel, scoped to the activity, counts the one unread chat.
        assertEquals(1, ViewModelProvider(activity).get(UnreadViewModel::class.java).unread.value)

        rowOf(list(), "fan_ben").performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { !texts(list()).contains("fan_ben") }
        // Archiving sets a per-user flag in an archived map keyed by user id, read here with a
        // dotted field path.
        assertEquals(true, channels.document("with-ben").get().done().get("archived.$cleo"))

        // Back to the profile tab and again to the chats: the first list no longer listens.
        val profile = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
        // The first ConversationsFragment is kept so its adapter can be checked after the tab is
        // reopened.
        val firstChats = profile.childFragmentManager.findFragmentById(R.id.child_container) as ConversationsFragment
        activity.findViewById<View>(R.id.ib_profile).performClick()
        activity.findViewById<View>(R.id.ib_conversations).performClick()
        waitUntil { list()?.let { texts(it).contains("fan_anna") } == true }
        // An empty adapter shows the first list stopped receiving updates once the tab was left.
        assertEquals(0, ConversationsFragment.getAdapter(firstChats).itemCount)

        rowOf(list(), "fan_anna").performClick()
        assertEquals(R.id.conversationFragment, nav.currentDestination?.id)
        // The chat opens with the channel's document id as its threadId argument.
        assertEquals("with-anna", nav.currentBackStackEntry!!.arguments!!.getString("threadId"))
    }
}

/** J26: "message this user" on a public profile opens (creates, later finds) the chat; sent messages show at once and to the other user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ConversationTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun messageFromPublicProfileCreatesTheChatSendsAndMarksRead() {
        val (activity, nav) = launchFeed(standIns, "anna@fans.example")
        val (anna, cleo) = listOf("anna@fans.example", "cleo@fans.example").map(standIns.backend::userId)
        // openChat reaches the other user's public profile through the avatar of the first comment
        // on item 11, taps the message button, and waits until send is enabled; the test runs it
        // twice.
        val openChat = {
            waitUntil { activity.findViewById<View>(R.id.rv_feed) != null }
            (holderOf(activity.feed, 11).commentsContainer!!.getChildAt(0) as CommentView).avatarView.performClick()
            waitUntil { activity.findViewById<View>(R.id.ib_slide_into_the_dms) != null }
            activity.findViewById<View>(R.id.ib_slide_into_the_dms).performClick()
            assertEquals(R.id.conversationFragment, nav.currentDestination?.id)
            waitUntil { activity.findViewById<View>(R.id.ib_send)?.isEnabled == true }
        }
        openChat()
        val field = activity.findViewById<TextView>(R.id.et_message)
        val send = { text: String -> field.text = text; activity.findViewById<View>(R.id.ib_send).performClick() }
        // A blank message leaves the channel's thread empty, as the next checks show.
        send("   ")
        val channel = channels.whereArrayContains("users", anna).get().done().documents.single()
        // The users list holds the sender first, then the other user.
        assertEquals(listOf(anna, cleo), channel.get("users"))
        val thread = channel.reference.collection("thread")
        assertTrue(thread.get().done().isEmpty)

        send("Hi Cleo")
        val messages = activity.findViewById<RecyclerView>(R.id.rv_messages)
        rowOf(messages, "Hi Cleo")
        // The message field is cleared after a send.
        assertEquals("", field.text.toString())
        // Cleo's side: her chats list this one with the message, and her answer reaches Anna's screen.
        val cleosChat = channels.whereArrayContains("users", cleo).orderBy("last_received", Query.Direction.DESCENDING).get().done().single()
        assertEquals("Hi Cleo", cleosChat.getString("last_message"))
        // The reply is written straight into the thread, as the other user would write it, and
        // must appear in the open chat.
        thread.add(mapOf("message" to "Hi Anna", "senderId" to cleo, "receiverId" to anna, "timestamp" to Date())).done()
        rowOf(messages, "Hi Anna")
        // Once the reply shows, the open chat marks it read: lastRead for the signed-in user moves
        // past the last_received read just before.
        waitUntil { (channel.reference.get().done().get("lastRead.$anna") as Date?)?.after(cleosChat.get("last_received") as Date) == true }
        // Cleo's profile opened from the chat and back: a message sent meanwhile shows, and only the new list listens.
        val chat = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last() as ConversationFragment
        // The first adapter is kept, to check later that it no longer receives messages.
        val firstMessages = chat.messagesAdapter!!
        activity.findViewById<View>(R.id.view_other_user).performClick()
        waitUntil { activity.findViewById<View>(R.id.rv_messages) == null }
        // This message is added while the chat screen is gone, so it must show when the chat is
        // shown again.
        thread.add(mapOf("message" to "Still there?", "senderId" to cleo, "receiverId" to anna, "timestamp" to Date())).done()
        nav.popBackStack()
        waitUntil { activity.findViewById<View>(R.id.rv_messages) != null }
        rowOf(activity.findViewById(R.id.rv_messages), "Still there?")
        assertEquals(0, firstMessages.itemCount)

        nav.popBackStack()
        nav.popBackStack()
        openChat()
        rowOf(activity.findViewById(R.id.rv_messages), "Hi Anna")
        // Opening the chat a second time finds the existing channel instead of creating another,
        // so the sender belongs to exactly one.
        assertEquals(1, channels.whereArrayContains("users", anna).get().done().size())
    }
}
