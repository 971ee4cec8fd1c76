/*
 * Checks the app's push handling in one Robolectric test. Three messages go to a freshly set-up
 * FcmService, and the chat one's unread count reaches UnreadViewModel. Tapping each posted
 * notification starts a new MainActivity from its content intent, whose NavController must land on
 * the matching screen. The push and tap helpers meet through the message id, whose hashCode is the
 * notification id looked up. A last chat push, sent with chat pushes switched off in the
 * preferences, must post nothing.
 */
package com.evveno.android.ui

import android.app.NotificationManager
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.ui2.AppPreferences
import app.viewmodel.UnreadViewModel
import com.evveno.android.MainActivity
import com.evveno.android.StandIns
import com.evveno.android.launchSignedIn
import com.evveno.android.model.firestore.FcmService
import com.evveno.android.waitUntil
import com.google.firebase.messaging.RemoteMessage
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J27: content, comment and chat pushes show notifications that open the content, the replies and the conversation; chat pushes count unread. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * A getter, so the shadow is fetched afresh on each use.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    /** FcmService receives a push with message id [id] and [data]. */
    private fun push(id: String, vararg data: Pair<String, String>) = Robolectric.setupService(FcmService::class.java)
        .onMessageReceived(RemoteMessage(bundleOf("google.message_id" to id, "title" to "Hi", "body" to "News", *data)))

    /** Taps push [id]'s notification: MainActivity starts from its deep link. */
    private fun tap(id: String): NavController {
        // Reads the intent that the notification's PendingIntent wraps, taking the latest saved
        // one.
        val intent = shadowOf(notifications.getNotification(id.hashCode())!!.contentIntent).savedIntents.last()
        // Each tap builds its own MainActivity, separate from the signed-in one, so each returned
        // NavController reflects only that deep link.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    @Test
    fun pushesShowNotificationsThatOpenTheirScreens() {
        val (activity, _) = launchSignedIn(standIns, "anna@fans.example")
        push("content", "push_type" to "new_content", "content_id" to "3")
        push("comment", "push_type" to "comment_activity", "content_id" to "11", "comment_id" to "9")
        // Carries no push_type; its unread value of 3 is what the wait below expects.
        push("chat", "channel_id" to "c1", "from_user_id" to "u-cleo", "to_user_id" to "u-anna", "unread" to "3")
        waitUntil { ViewModelProvider(activity).get(UnreadViewModel::class.java).unread.value == 3 }

        val content = tap("content")
        waitUntil { content.currentDestination?.id == R.id.prineZoFragment }
        val replies = tap("comment")
        waitUntil { replies.currentDestination?.id == R.id.subCommentsFragment }
        val chat = tap("chat")
        assertEquals(R.id.conversationFragment, chat.currentDestination?.id)
        // from_user_id becomes the userId argument and channel_id the threadId.
        assertEquals(listOf("u-cleo", "c1"), chat.currentBackStackEntry!!.arguments!!.run { listOf(getString("userId"), getString("threadId")) })

        KoinContextHandler.get().get<AppPreferences>().prefs.edit().putBoolean("push_chat_enabled", false).apply()
        push("chat2", "channel_id" to "c1", "from_user_id" to "u-cleo", "to_user_id" to "u-anna")
        // Checked at once, with no wait, right after the push returns.
        assertNull(notifications.getNotification("chat2".hashCode()))
    }
}
