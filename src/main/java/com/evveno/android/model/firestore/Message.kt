/*
 * Holds a chat message read from Firestore. The server fills in the timestamp, and the class
 * exposes it as a LocalDateTime for display.
 */
package com.evveno.android.model.firestore

import android.content.res.Resources
import app.repository.ViewUtils
import com.google.firebase.firestore.ServerTimestamp
import org.threeten.bp.LocalDateTime
import java.util.Date

data class Message(
    var message: String? = null,
    var senderId: String? = null,
    var receiverId: String? = null,
    @ServerTimestamp var timestamp: Date? = null
) {
    /**
     * A null timestamp falls back to the current time, so separate reads of time can give
     * different values.
     */
    val time:LocalDateTime get() = timestamp?.run { ViewUtils.toLocalDateTime(time) } ?: LocalDateTime.now()

    fun prettyTime(res: Resources) = ViewUtils.formatPrettyTime(time, res)
}
