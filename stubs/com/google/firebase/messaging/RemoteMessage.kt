// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a push read from its Bundle (FCM's keys).
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    /** The data payload: every string entry that is not one of FCM's own keys. */
    val data: Map<String, String> by lazy {
        bundle.keySet().filterNot { it in RESERVED || it.startsWith("google.") || it.startsWith("gcm.") }
            .mapNotNull { key -> (bundle.get(key) as? String)?.let { key to it } }.toMap()
    }

    val from: String? get() = bundle.getString("from")

    val messageType: String? get() = bundle.getString("message_type")

    val messageId: String? get() = bundle.getString("google.message_id") ?: bundle.getString("message_id")

    /** The notification payload, or null when the push has none. */
    val notification: Notification? get() {
        val title = bundle.getString("gcm.notification.title")
        val body = bundle.getString("gcm.notification.body")
        return if (title == null && body == null) null else Notification(title, body)
    }

    class Notification internal constructor(val title: String?, val body: String?)

    private companion object {
        val RESERVED = setOf("from", "message_type", "collapse_key", "message_id")
    }
}
