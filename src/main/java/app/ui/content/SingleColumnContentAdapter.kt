/*
 * Single-column variant of ContentAdapter, fixed to Layout.SINGLE with stats hidden. It never
 * reports wide items, and it always maps music and link types to their wide constants. Photos and
 * videos use module layouts. At construction it sets maxItemHeight to 70% of the display height;
 * for example, a 2000-pixel display gives 1400, which the base binding applies as the row cap.
 */
package app.ui.content

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import app.feed.content.view.ContentActionListener
import app.feed.content.view.ContentCallback
import app.ui2.AppPreferences
import app.util.Logger
import com.evveno.android.model.ContentType
import com.evveno.android.model.appmodel.Layout
import edson.alvarez.R

class SingleColumnContentAdapter
(prefs: AppPreferences, context: Context, showAuthor: Boolean, actionListener: ContentActionListener, adminListener: ContentCallback) : ContentAdapter(prefs, showAuthor, actionListener, adminListener, Layout.SINGLE, false) {

    // POST and MUSIC have no entry here because getItemViewType in this class never returns them.
    override fun getLayoutResId(viewType: Int): Int {
        var layout: Int = R.layout.li_module_photo
        when (viewType) {
            POST_WIDE -> layout = R.layout.li_content_post
            MUSIC_WIDE -> layout = R.layout.li_content_music_large
            // This branch is empty on purpose, so text, photo, link and live rows keep the initial
            // module photo layout.
            TEXT, PHOTO, TEXT_LINK, LIVE -> {
            }
            VIDEO_WIDE, VIDEO -> layout = R.layout.li_module_video
            PAGING_STATE -> layout = R.layout.li_paging_network_state
            else -> {
                Logger.logw("Unknow viewType: ", viewType, "ContentAdapter")
                layout = -1
            }
        }
        return layout
    }

    // Same mapping as the base class, except that music, song, link and event types always resolve
    // to their wide constants, which match the layouts above.
    override fun getItemViewType(position: Int): Int {
        if (hasNetworkFooter() && position == itemCount - 1) {
            return PAGING_STATE;
        } else {
            val item = currentList?.get(position)
            val type = item?.type
            if (type != null) {
                when (type) {
                    ContentType.TEXT, ContentType.POST -> return TEXT
                    ContentType.TEXT_AS_LINK, ContentType.MERCHANDISE -> return TEXT_LINK
                    ContentType.PHOTO -> return PHOTO
                    ContentType.VIDEO -> return VIDEO_WIDE
                    ContentType.MUSIC, ContentType.SONG -> return MUSIC_WIDE
                    ContentType.LINK, ContentType.EVENT -> return POST_WIDE
                    ContentType.LIVESTREAM, ContentType.LIVE -> return LIVE
                    ContentType.CDNVIDEO, ContentType.ARCHIVED -> return VIDEO
                    else -> {}
                }
            }
            return -1
        }
    }

    // With no wide rows, the base binding never hides share counts or spacers in this adapter.
    override fun isWideItem(position: Int): Boolean {
        return false
    }

    init {
        // The display size is read once, so a later size change does not update the cap.
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getSize(size)
        maxItemHeight = size.y * 0.70f
    }
}
