package app.feed.content.view

import com.evveno.android.model.Content

/**
 * Notified when a content item is hidden from or opened in the feed.
 */
interface ContentCallback {
    fun onContentHidden(content: Content)
    fun onContentOpened(content: Content)
}
