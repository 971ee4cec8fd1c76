/*
 * Turns Firebase Cloud Messaging pushes into system notifications that deep-link into the
 * navigation graph. validateMessage reads the title and body and classifies the push type. It then
 * hands off to displayNotification, which registers a channel, builds a deep-link PendingIntent
 * and a Notification, and posts it. The handle*Intent methods rebuild the same deep links from an
 * Activity's launch extras and fire them at once. Their return values tell the caller whether to
 * finish. No state is kept apart from constants; the DATA_ keys must match in both the push data
 * map and the intent extras.
 */
package com.evveno.android.model.firestore

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.NavDeepLinkBuilder

import com.evveno.android.MainActivity
import app.comment.ui.ContentLoadingFragmentArgs
import app.conversation.ConversationFragmentArgs

import com.google.firebase.messaging.RemoteMessage

import edson.alvarez.R

object NotificationHelper {
    const val TAG = "NotificationHelper"
    const val NOTIFICATION_CHANNEL_ID_CHAT = "evveno_channel_id_chat"
    const val NOTIFICATION_CHANNEL_ID_OTHER = "evveno_channel_id_content"
    /**
     * These DATA_ keys are read from RemoteMessage.data and from Intent extras alike, so one
     * string names a field in both sources.
     */
    const val DATA_PUSH_TYPE = "push_type"
    const val DATA_CHANNEL_ID = "channel_id"
    const val DATA_CONTENT_ID = "content_id"
    const val DATA_UNREAD = "unread"
    const val DATA_FROM_USER_ID = "from_user_id"
    const val DATA_TO_USER_ID = "to_user_id"
    const val DATA_COMMENT_ID = "comment_id"
    const val DATA_COMMENT_MENTION = "mentioned"
    const val DATA_COMMENT_REPLY = "reply_to"
    const val DATA_COMMENT_LIKED = "liked"
    const val DATA_PARENT_COMMENT_ID = "parent_id"

    const val VALUE_PUSH_TYPE_CONTENT = "new_content"
    const val VALUE_PUSH_TYPE_COMMENT = "comment_activity"
    /**
     * The integer push types are local only and pick the channel, destination and icon. Any other
     * value makes createNotificationChannel return null and leaves createPendingIntent without a
     * destination.
     */
    const val PUSH_TYPE_CONTENT = 1
    const val PUSH_TYPE_CHAT = 2
    const val PUSH_TYPE_COMMENT_ACTIVITY = 6

    const val BODY = "body"
    const val TITLE = "title"

    /**
     * An absent extra gives null, but a present non-numeric string makes toInt throw
     * NumberFormatException.
     */
    fun getUnreadFromIntent(intent: Intent): Int? {
        return if (intent.hasExtra(DATA_UNREAD)) intent.getStringExtra(DATA_UNREAD)?.toInt() else null;
    }

    private fun createNotificationChannel(context: Context, pushType: Int): String? {
        // Notification channels only exist on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence
            val description: String
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            // Each branch assigns name and description before building the channel, and the else
            // branch returns null so no channel id reaches the builder.
            val channel = when (pushType) {
                PUSH_TYPE_CONTENT -> {
                    name = context.getString(R.string.content_notification_channel_name)
                    description = context.resources.getString(R.string.content_notification_channel_description)
                    NotificationChannel(NOTIFICATION_CHANNEL_ID_OTHER, name, importance).apply {
                        this.description = description
                    }
                }

                PUSH_TYPE_CHAT -> {
                    name = context.getString(R.string.chat_notification_channel_name)
                    description = context.resources.getString(R.string.chat_notification_channel_description)
                    NotificationChannel(NOTIFICATION_CHANNEL_ID_CHAT, name, importance).apply {
                        this.description = description
                    }
                }

                PUSH_TYPE_COMMENT_ACTIVITY -> {
                    name = context.getString(R.string.comment_notification_channel_name)
                    description = context.resources.getString(R.string.comment_notification_channel_description)
                    // Content and comment pushes share NOTIFICATION_CHANNEL_ID_OTHER, so they form
                    // one system channel. Creating it again with the same id updates its name and
                    // description to the type that arrived last.
                    NotificationChannel(NOTIFICATION_CHANNEL_ID_OTHER, name, importance).apply {
                        this.description = description
                    }
                }

                else -> return null
            }


            // Register the channel with the system.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            // The returned id is what createNotification passes to the builder, tying the
            // notification to this channel.
            return channel.id
        } else {
            return null
        }
    }

    private fun createPendingIntent(
        context: Context,
        pushType: Int,
        data: Map<String, String>
    ): PendingIntent {
        // After the destination and arguments are set, the builder yields a task-stack
        // PendingIntent with request code data.hashCode()*31 + pushType. For example, a map hash
        // of 10 for chat gives 312. Equal maps give equal codes, so FLAG_UPDATE_CURRENT refreshes
        // the existing intent instead of adding a second one.
        val pendingIntentBuilder = NavDeepLinkBuilder(context).setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.nav_graph)

        when (pushType) {
            PUSH_TYPE_CONTENT -> {
                pendingIntentBuilder.setDestination(R.id.contentLoadingFragment)
                // A missing or non-numeric content id falls back to 0.
                val contentId = data[DATA_CONTENT_ID]?.toIntOrNull() ?: 0
                pendingIntentBuilder.setArguments(ContentLoadingFragmentArgs(contentId).toBundle())
            }

            PUSH_TYPE_CHAT -> {
                pendingIntentBuilder.setDestination(R.id.conversationFragment)

                val fromUserId = data[DATA_FROM_USER_ID]
                val toUserId = data[DATA_TO_USER_ID]
                val channelId = data[DATA_CHANNEL_ID]
                // toUserId is only checked, not passed. If any of the three values is missing, the
                // conversation screen opens with no arguments.
                if (fromUserId != null && toUserId != null && channelId != null) {
                    pendingIntentBuilder.setArguments(
                        ConversationFragmentArgs(fromUserId, channelId).toBundle()
                    )
                }
            }

            PUSH_TYPE_COMMENT_ACTIVITY -> {
                pendingIntentBuilder.setDestination(R.id.contentLoadingFragment)
                val contentId = data[DATA_CONTENT_ID]?.toIntOrNull() ?: 0
                // A missing comment or parent id is -1 (none), as ContentLoadingFragment reads it.
                val commentId =  data[DATA_COMMENT_ID]?.toIntOrNull() ?: -1
                val parentId =  data[DATA_PARENT_COMMENT_ID]?.toIntOrNull() ?: -1
                pendingIntentBuilder.setArguments(ContentLoadingFragmentArgs(contentId, commentId, parentId).toBundle())
            }
        }

        // API 31+ wants the mutability flag; the request code keeps each deep link's arguments apart.
        return pendingIntentBuilder.createTaskStackBuilder().getPendingIntent(
            data.hashCode() * 31 + pushType, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)!!
    }

    private fun createNotification(
        context: Context,
        pushType: Int,
        channelId: String?,
        body: String?,
        title: String?,
        pendingIntent: PendingIntent
    ): Notification {
        // channelId is null below API 26 or for an unknown push type, and then the builder is made
        // without a channel.
        val notificationBuilder = if (channelId == null) {
            NotificationCompat.Builder(context)
        } else {
            NotificationCompat.Builder(context, channelId)
        }

        // Chat pushes get the bubble icon, while every other type gets the bell.
        val smallIcon = if (pushType == PUSH_TYPE_CHAT) {
            R.drawable.ic_comment_bubble
        } else {
            R.drawable.ic_notification_bell
        }

        // BigTextStyle shows the whole body when expanded, and auto-cancel removes the
        // notification once it is tapped.
        return notificationBuilder.setSmallIcon(smallIcon)
            .setContentTitle(title).setContentText(body).setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(body)
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setContentIntent(pendingIntent).setAutoCancel(true).build()
    }

    private fun displayNotification(
        context: Context,
        body: String?,
        title: String?,
        notificationId: String?,
        pushType: Int,
        data: Map<String, String>,
    ) {
        // The channel is registered before notify, since on API 26+ a notification needs an
        // existing channel to be shown.
        val channelId = createNotificationChannel(context, pushType)

        val pendingIntent = createPendingIntent(context, pushType, data)

        val notification =
            createNotification(context, pushType, channelId, body, title, pendingIntent)

        // A missing message id falls back to notification id 0
        val notificationIdString = notificationId ?: ""

        val notificationManager = NotificationManagerCompat.from(context)
        // The notification id is the hash of the message id, so a repeated message id replaces the
        // earlier notification rather than adding another.
        notificationManager.notify(notificationIdString.hashCode(), notification)
    }

    fun getPushType(remoteMessage: RemoteMessage): Int {
        // A channel_id key wins over push_type. A message carrying both channel_id and push_type
        // "comment_activity" is treated as chat, and anything else without either is treated as
        // content.
        return if (remoteMessage.data[DATA_CHANNEL_ID] != null) {
            PUSH_TYPE_CHAT
        } else if (remoteMessage.data[DATA_PUSH_TYPE] == VALUE_PUSH_TYPE_COMMENT) {
            PUSH_TYPE_COMMENT_ACTIVITY
        } else {
            PUSH_TYPE_CONTENT
        }
    }

    fun unreadCount(remoteMessage: RemoteMessage): Int? {
        val unreadMessages = remoteMessage.data[DATA_UNREAD]
        // A non-numeric value makes toInt throw NumberFormatException, while an absent key gives
        // null.
        return unreadMessages?.toInt()
    }

    fun validateMessage(context: Context, remoteMessage: RemoteMessage) {
        // The Firebase-prefixed message id key first, then the plain key.
        val messageId = remoteMessage.messageId

        // Values in the data payload take precedence over the notification block's body and title.
        val body = remoteMessage.data[BODY] ?: remoteMessage.notification?.body
        val title = remoteMessage.data[TITLE] ?: remoteMessage.notification?.title

        // If either field is null or empty, nothing is shown and only a warning is logged.
        if (body.isNullOrEmpty() || title.isNullOrEmpty()) {
            Log.w(TAG, "Push received with empty title/body")
        } else {
            //Handle PushType
            val pushType = getPushType(remoteMessage)
            displayNotification(context, body, title, messageId, pushType, remoteMessage.data)
        }
    }

    // Method to handle intents for chat pushes.
    // Return true if activity has to be closed after this.
    fun handleChatIntent(activity: Activity, intent: Intent): Boolean {
        // All three extras must be present as strings, since each !! throws NullPointerException
        // when one is missing.
        if (intent.hasExtra(DATA_CHANNEL_ID)) {
            val data = mutableMapOf(
                DATA_CHANNEL_ID to intent.extras!!.getString(DATA_CHANNEL_ID)!!,
                DATA_FROM_USER_ID to intent.extras!!.getString(DATA_FROM_USER_ID)!!,
                DATA_TO_USER_ID to intent.extras!!.getString(DATA_TO_USER_ID)!!,
            )
            val pendingIntent = createPendingIntent(activity, PUSH_TYPE_CHAT, data)
            // send launches the deep link right away. The true result tells the caller the current
            // activity has served its purpose.
            pendingIntent.send()
            return true
        }

        return false
    }

    // Method to handle intents for content pushes.
    // Return true if activity has to be closed after this.
    fun handleContentIntent(activity: Activity, intent: Intent): Boolean {
        // Only the exact "new_content" value matches, and content_id must then be present or the
        // !! throws.
        if (intent.hasExtra(DATA_PUSH_TYPE) && intent.getStringExtra(DATA_PUSH_TYPE) == VALUE_PUSH_TYPE_CONTENT) {
            val data = mutableMapOf(DATA_CONTENT_ID to intent.extras!!.getString(DATA_CONTENT_ID)!!)
            val pendingIntent = createPendingIntent(activity, PUSH_TYPE_CONTENT, data)
            pendingIntent.send()
            return true
        }

        return false
    }

    // Method to handle intents for "comment activity" pushes.
    // Return true if activity has to be closed after this.
    fun handleCommentIntent(activity: Activity, intent: Intent): Boolean {
        if (intent.hasExtra(DATA_PUSH_TYPE) && intent.getStringExtra(DATA_PUSH_TYPE) == VALUE_PUSH_TYPE_COMMENT) {
            // A missing content id is only logged; createPendingIntent then falls back to content
            // id 0.
            if (!intent.hasExtra(DATA_CONTENT_ID)) {
                    android.util.Log.e(TAG, "Intent does NOT have CONTENT_ID")
            }
            if (!intent.hasExtra(DATA_COMMENT_ID)) {
                android.util.Log.e(TAG, "Intent does NOT have COMMENT_ID")
                return false
            }
            // comment_id is guaranteed present by the check above. content_id and parent_id are
            // added only when present, so absent ones get createPendingIntent's defaults.
            val data = mutableMapOf(DATA_COMMENT_ID to intent.extras!!.getString(DATA_COMMENT_ID)!!)
            if (intent.hasExtra(DATA_CONTENT_ID)) {
                data += DATA_CONTENT_ID to intent.extras!!.getString(DATA_CONTENT_ID)!!
            }
            if (intent.hasExtra(DATA_PARENT_COMMENT_ID)) {
                data += DATA_PARENT_COMMENT_ID to intent.extras!!.getString(DATA_PARENT_COMMENT_ID)!!
            }
            val pendingIntent = createPendingIntent(activity, PUSH_TYPE_COMMENT_ACTIVITY, data)
            pendingIntent.send()
            return true
        }

        return false
    }

    // For Debugging purposes only
    fun showTestNotification(context: Context) {
        // Uses a fixed content id and message id "123", so repeated calls replace the same
        // notification rather than stacking.
        val contentId = "763"
        displayNotification(
            context,
            "Test message",
            "Title",
            "123",
            PUSH_TYPE_CONTENT,
            mutableMapOf(DATA_CONTENT_ID to contentId)
        )
    }
}
