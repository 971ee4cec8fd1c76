package com.evveno.android.model.firestore

import android.content.res.Resources
import app.repository.ViewUtils
import com.google.firebase.firestore.ServerTimestamp
import org.threeten.bp.LocalDateTime
import java.util.Date

/**
 * The maps are keyed by user id, so each participant has their own name, image, archive flag and
 * read time.
 */
data class Chat(
        @ServerTimestamp
        val last_received: Date? = null,
        val last_message: String? = null,
        @ServerTimestamp
        val started: Date? = null,
        var users: List<String>? = null,
        var userNames: HashMap<String, String>? = null,
        var userImageUrls: HashMap<String, String>? = null,
        var archived: HashMap<String, Boolean>? = null,
        val lastRead: HashMap<String, Date>? = null) {

    // Falls back to the current time when nothing has been received yet
    val time: LocalDateTime
        get() = last_received?.run { ViewUtils.toLocalDateTime(this.time)} ?: LocalDateTime.now()

    /**
     * A chat counts as unread only when this user's last-read time is strictly before the last
     * received time; a missing read entry or no received time means read.
     */
    fun isUnread(userId: String): Boolean {
        val lastRead = lastRead?.get(userId)
        return lastRead != null && last_received != null && lastRead.before(last_received)
    }

    /**
     * Formats the same time the time property gives, so a chat with nothing received shows the
     * current time.
     */
    fun prettyTime(res: Resources): String {
        return ViewUtils.formatTime(time, res)
    }
}
