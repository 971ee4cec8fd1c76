// Stand-in for Firebase Cloud Messaging's service base class (not served here): hands MESSAGING_EVENT / NEW_TOKEN intents to the callbacks.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    /** A push, as delivered to the running app. */
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    /** A new registration token for this install. */
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    /** Started with ACTION_MESSAGING_EVENT (the message in the extras) or ACTION_NEW_TOKEN (extra "token"). */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // This stub calls it on the main thread, while real FCM calls it on a worker thread.
            ACTION_MESSAGING_EVENT -> onMessageReceived(RemoteMessage(intent.extras ?: Bundle()))
            ACTION_NEW_TOKEN -> intent.getStringExtra("token")?.let { onNewToken(it) }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
