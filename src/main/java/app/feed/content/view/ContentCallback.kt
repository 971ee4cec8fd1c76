package app.feed.content.view

import com.evveno.android.model.Content

/**
 * Notified when an admin picks edit or delete for a content item in the feed.
 */
interface ContentCallback {
    fun onEditContent(content: Content)
    fun onDeleteContent(content: Content)
}
