/*
 * Handles Firebase Cloud Messaging pushes and token refreshes. An incoming message is dropped when
 * no push token is stored or when the user has turned off its type. Otherwise NotificationHelper
 * validates it, and any unread count it carries is saved to preferences and sent as a local
 * broadcast so a listening activity can update. A new token is queued for device registration on
 * the executors and also written to Firestore. Koin resolves the dependencies lazily, on first
 * use.
 */
package com.evveno.android.model.firestore

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.repository.ContentRepository
import app.repository.DeviceRegistrationTask
import app.executors.AppExecutors
import app.ui2.AppPreferences
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.core.KoinComponent
import org.koin.core.get

class FcmService : FirebaseMessagingService(), KoinComponent {

    private val repo by lazy { get<ContentRepository>() }
    private val prefs by lazy { get<AppPreferences>() }
    private val executors by lazy { get<AppExecutors>() }

    private fun pingActivity(unread: Int) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent(FCM_ACTION).apply {
                putExtra(EXTRA_UNREAD, unread)
            }
        )
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(
            TAG,
            "onMessageReceived: type=${remoteMessage.messageType}, data=${remoteMessage.data}"
        )

        // A null stored token means push is not registered, so every message is ignored before its
        // type is even read.
        if (prefs.pushToken == null) {
            Log.d(TAG, "Push message received but ignored")
            return
        } else {
            val type = NotificationHelper.getPushType(remoteMessage)

            // Chat pushes are on unless the preference was explicitly turned off.
            if (!prefs.prefs.getBoolean("push_chat_enabled", true) && type == NotificationHelper.PUSH_TYPE_CHAT) {
                Log.d(TAG, "Push message received; chat notifications are disabled")
                return
            } else if (!prefs.isPushEnabled && (type == NotificationHelper.PUSH_TYPE_CONTENT || type == NotificationHelper.PUSH_TYPE_COMMENT_ACTIVITY)) {
                Log.d(TAG, "Push message received; content notifications are disabled")
                return
            }
        }

        val sender = remoteMessage.from
        Log.d(TAG, "Push message received from: $sender")

        NotificationHelper.validateMessage(this, remoteMessage)
        // If unreadCount returns null, nothing is stored or broadcast. For a count of 3,
        // "unread_count" becomes 3 and the broadcast carries EXTRA_UNREAD = 3.
        NotificationHelper.unreadCount(remoteMessage)?.also { count ->
            prefs.prefs.edit().putInt("unread_count", count).apply()
            pingActivity(count)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "New FCM token received")

        // The networkIo task only hands DeviceRegistrationTask on to the repository's diskIO
        // executor, so the registration itself runs there.
        executors.networkIo.submit(Runnable {
            repo.executors.diskIO().submit(DeviceRegistrationTask(token))
        })

        // This runs right away, without waiting for the queued registration. Because username is
        // null and enablePush keeps its default, the merge leaves any stored username and
        // push_blocked unchanged.
        FirebaseHelper.registerToken(
            instance = FirebaseFirestore.getInstance(),
            userId = prefs.userId,
            username = null,
            token
        )
    }

    companion object {
        /**
         * The action is built from the class's fully qualified name, so receivers must filter on
         * exactly this value.
         */
        val FCM_ACTION = "${FcmService::class.java.name}.FCM_ACTION"

        const val EXTRA_UNREAD = "unread"
        const val TAG = "PUSH"
    }
}
