/*
 * Paged RecyclerView adapter for a feed of Content items. It maps each item's ContentType to a
 * numeric view type, then picks a layout resource and holder class for that type, then binds the
 * item. While a non-DONE NetworkState is set, one footer row follows the paged items;
 * getItemCount, getItemViewType and setNetworkState all use hasNetworkFooter, so the footer stays
 * the last position. In the ALTERNATING layout, isWideItem picks a wide or narrow variant for each
 * position. Admin buttons, a shared profile avatar and an optional height cap are applied during
 * binding.
 */
package app.ui.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.feed.content.view.AdminMenuLambda
import app.feed.content.view.AudioViewHolder
import app.feed.content.view.ContentActionListener
import app.feed.content.view.ContentCallback
import app.feed.content.view.ContentLinkHolder
import app.feed.content.view.ContentViewHolder
import app.feed.content.view.DefaultViewHolder
import app.feed.content.view.ImageViewHolder
import app.feed.content.view.LiveViewHolder
import app.feed.content.view.PlaceholderViewHolder
import app.feed.content.view.RetryViewHolder
import app.feed.content.view.TextViewHolder
import app.feed.content.view.VideoViewHolder
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.data.common.NetworkState
import app.repository.ViewUtils
import app.ui2.AppPreferences
import app.avatar.AvatarBinder
import app.util.Logger
import com.evveno.android.model.Content
import com.evveno.android.model.ContentType
import com.evveno.android.model.Profile
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.model.appmodel.LayoutManagers
import edson.alvarez.R

/**
 * showStats is passed to every holder except the audio, retry and placeholder holders.
 * adminCallback may be null, and then admin buttons are never shown.
 */
open class ContentAdapter(private val prefs: AppPreferences, var showAuthor: Boolean, listener: ContentActionListener,
private val adminCallback: ContentCallback?, layout: Layout, private val showStats: Boolean = true): PagedListAdapter<Content, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private val listener: ContentActionListener;
    val layout: Layout
    var showAdminButtons: Boolean = false

    /**
     * When non-null, each content holder is asked to cap its height from this value; null leaves
     * heights untouched.
     */
    var maxItemHeight: Float? = null
    private var networkState: NetworkState? = null
    /**
     * Set through setProfile; when non-null, its avatar is bound onto each content row.
     */
    private var profile: Profile? = null

    /**
     * The text, photo, link and live types share the photo layout. An unrecognised type is logged
     * and yields -1.
     */
    open fun getLayoutResId(viewType: Int): Int {
        var layout: Int = R.layout.li_content_photo
        when (viewType) {
            POST_WIDE -> layout = R.layout.li_content_post
            POST -> layout = R.layout.li_content_post_small
            MUSIC_WIDE -> layout = R.layout.li_content_music_large
            MUSIC -> layout = R.layout.li_content_music_small
            TEXT, PHOTO, TEXT_LINK, LIVE -> layout = R.layout.li_content_photo
            VIDEO_WIDE, VIDEO -> layout = R.layout.li_content_video
            PAGING_STATE -> layout = R.layout.li_paging_network_state
            else -> {
                Logger.logw("Unknow viewType: ", viewType, "ContentAdapter")
                layout = -1
            }
        }
        return layout
    }

    /**
     * True only when a state has been set and it is not DONE, so both null and DONE mean no footer
     * row.
     */
    fun hasNetworkFooter(): Boolean {
        val networkState = networkState
        return networkState != null && networkState != NetworkState.DONE
    }

    /**
     * Only the ALTERNATING layout has wide rows. LayoutManagers decides which positions are wide
     * from the position and itemCount, and itemCount includes the footer.
     */
    open fun isWideItem(position: Int): Boolean {
        return layout == Layout.ALTERNATING && !LayoutManagers.isAlternatingWideColumn(position, itemCount)
    }

    /**
     * Exposed publicly; the paged list may return null for a position that is not loaded yet.
     */
    public override fun getItem(position: Int): Content? {
        return super.getItem(position)
    }

    /**
     * Adds one row for the footer; for example, 20 loaded items with a LOADING state give 21.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + (if (hasNetworkFooter()) 1 else 0)
    }

    /**
     * The footer test comes first, because the last position lies past the end of currentList
     * while the footer is shown. Unloaded items and unlisted types fall through to -1, which
     * onCreateViewHolder turns into a placeholder.
     */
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
                    ContentType.MUSIC, ContentType.SONG -> if (isWideItem(position)) return MUSIC else return MUSIC_WIDE
                    ContentType.LINK, ContentType.EVENT -> if (isWideItem(position)) return POST else return POST_WIDE
                    ContentType.LIVESTREAM, ContentType.LIVE -> return LIVE
                    ContentType.CDNVIDEO, ContentType.ARCHIVED -> return VIDEO
                    else -> {}
                }
            }
            return -1
        }
    }

    /**
     * Passes the profile as a payload to every loaded row so each one rebinds; the range covers
     * the paged items only, not the footer.
     */
    fun setProfile(profile: Profile) {
        this.profile = profile
        notifyItemRangeChanged(0, currentList?.size ?: 0, profile)
    }

    /**
     * Sends exactly one change notice. The footer appearing is an insert at super.getItemCount(),
     * the index just past the items, and the footer disappearing is a removal there. A state
     * change while the footer stays shown refreshes the last row. For example, with 10 items: null
     * to LOADING inserts row 10, LOADING to ERROR changes row 10, and ERROR to DONE removes row
     * 10.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        // The old state and the old footer flag must be read before the assignment, because
        // hasNetworkFooter reads the field.
        val previousState = this.networkState
        val previousExtraRow = hasNetworkFooter()
        this.networkState = newNetworkState
        val newExtraRow = hasNetworkFooter()
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (newExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Content holders get the item, listener, position and wide flag, plus the last chatterbox
     * title from preferences; the final argument tells them whether this adapter is the
     * single-column subclass.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isWideItem = isWideItem(position)
        if (holder is ContentViewHolder) {
            val item = getItem(position)!!
            holder.bind(showAuthor,
                    item,
                    listener,
                    position,
                    isWideItem,
                    prefs.getLastChatterboxTitle(),
                    this is SingleColumnContentAdapter)
            // Admin controls are shown only when the flag is set and a callback exists.
            if (showAdminButtons && adminCallback != null) {
                ViewUtils.show(holder.adminButton)
                val buttonsContainer = holder.buttonsContainer
                if (buttonsContainer != null) {
                    ViewUtils.show(buttonsContainer)
                }
                // On wide rows the share count and the button spacer are hidden while the admin
                // controls are shown.
                if (isWideItem) {
                    val sharesCount = holder.sharesCount
                    if (sharesCount != null) {
                        ViewUtils.hide(sharesCount)
                    }
                    val buttonSpace = holder.itemView.findViewById<View>(R.id.button_space)
                    if (buttonSpace != null) {
                        ViewUtils.hide(buttonSpace)
                    }
                }
                // The admin button opens a menu built from the holder, the wide flag, the
                // listener, the item and the callback.
                holder.adminButton?.let { ViewUtils.setOnClick(it, AdminMenuLambda(holder, isWideItem, listener, item, adminCallback)) }
            }
            if (profile != null) {
                AvatarBinder.bindProfileAvatar(holder.avatar, profile!!)
            }
            // The holder receives the item along with the cap, so it can size that item's content.
            if (maxItemHeight != null) {
                if (holder is LiveViewHolder) {
                    // Live items are capped at 57% of the maximum; with a 1000 value that is 570.
                    holder.forceMaxHeight(maxItemHeight!! * 0.57f, item)
                } else {
                    holder.forceMaxHeight(maxItemHeight!!, item)
                }
            }
        } else if (holder is RetryViewHolder) {
            // Progress shows only while LOADING and retry only on ERROR, so a null state hides
            // both; the error text shows only when a message is present.
            holder.progressBar.visibility = if (networkState?.status == LoadStatus.LOADING) View.VISIBLE else View.GONE
            holder.retryButton.visibility = if (networkState?.status == LoadStatus.ERROR) View.VISIBLE else View.GONE
            holder.errorText.setVisibility(if (networkState?.message == null) View.GONE else View.VISIBLE)
            holder.errorText.setText(networkState?.message)
        }
    }

    /**
     * The -1 check comes before inflating, so rows of that type become a placeholder built from
     * the context alone.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        val layout: Int = getLayoutResId(viewType);
        if (viewType == -1) {
            return PlaceholderViewHolder(parent.context)
        }
        val view: View = layoutInflater.inflate(layout, parent, false);
        var holder: RecyclerView.ViewHolder;
        when (viewType) {
            TEXT -> holder = TextViewHolder(view, showStats)
            PHOTO -> holder = ImageViewHolder(view, showStats)
            TEXT_LINK -> holder = ContentLinkHolder(view, showStats)
            LIVE -> holder = LiveViewHolder(view, showStats)
            VIDEO_WIDE, VIDEO -> holder = VideoViewHolder(view, showStats)
            POST_WIDE, POST -> holder = DefaultViewHolder(view, showStats)
            MUSIC_WIDE, MUSIC -> holder = AudioViewHolder(view);
            // The retry button calls the listener's refresh.
            PAGING_STATE -> holder = RetryViewHolder(view, { listener.onRefresh() })
            else -> holder = PlaceholderViewHolder(parent.context)
        }
        return holder;
    }

    companion object {

        /**
         * View type constants. PAGING_STATE is 0 and -1 marks an unknown type, so none of these
         * may use -1.
         */
        const val TEXT: Int = 1;
        const val PHOTO: Int = 2;
        const val VIDEO_WIDE: Int = 5;
        const val VIDEO: Int = 6;

        const val TEXT_LINK = 3;
        const val LIVE = 4;

        const val POST_WIDE: Int = 7;
        const val POST: Int = 8;
        const val MUSIC_WIDE: Int = 9;
        const val MUSIC: Int = 10;
        const val PAGING_STATE = 0;

        /**
         * Rows match by id and count as unchanged while update time, likes and comments agree, so
         * a change in any other field alone does not rebind the row.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Content>() {
            override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean {
                    return oldItem.updatedAt == newItem.updatedAt
                            && oldItem.likesCount == newItem.likesCount
                            && oldItem.commentsCount == newItem.commentsCount
                }

            override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean {
                    // Identity is the id, so a changed count is the same item with new contents.
                    return oldItem.id == newItem.id;
                }

        }
    }

    init {
        this.listener = listener
        this.layout = layout
    }
}
