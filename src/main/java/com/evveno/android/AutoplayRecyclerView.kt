/*
 * Picks one visible list item that holds a video, moves a shared player view into it and plays
 * that item's stream, muting and covering premium items with an overlay. `playFromScroll` and
 * `playVideo` choose a target adapter position from the layout manager's visible range.
 * `playItemAt` then rebinds this view's shared fields to that holder's child views, detaches both
 * player views and decides whether the item is restricted or blocked. It then plays the URL stored
 * in the item's tag, either directly, from `galdalioUrlCache`, or after resolving it on a
 * background `HandlerThread`. `createPlayer` swaps the single `SimpleExoPlayer` under a lock,
 * while `release` and `onDetachedFromWindow` end playback and the resolving thread.
 */
package com.evveno.android

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.evveno.android.data.api.GaldalioApi
import com.evveno.android.model.Content
import app.player.PlayerClickAction
import app.player.PlayerHolder
import app.ui.content.ContentAdapter
import app.ui.content.VideoPlayer
import app.feed.content.view.ContentActionListener
import app.feed.content.view.VideoViewHolder
import app.repository.hide
import app.repository.onClick
import app.ui.ChildAttachListener
import app.ui.GaldalioUrlListener
import app.ui.PlayerEventListener
import app.ui.PlayerViewAction
import app.ui.PremiumBlurTimer
import app.ui.RawUrlPlayer
import app.ui.ScrollListener
import app.repository.show
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

import com.daasuu.epf.EPlayerView
import com.daasuu.epf.PlayerScaleType
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener

import edson.alvarez.R

import kotlin.math.max
import kotlin.math.min

class AutoplayRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {
    /**
     * These references point into the holder last chosen by `playItemAt` and are replaced on every
     * new target. `hideOverlays`, `setOverlayVisible` and `detachVideoView` act on whatever they
     * hold, so they may still be null or belong to a previous item.
     */
    var currentItemView: View? = null
    var itemContainer: ViewGroup? = null
    var thumbnail: ImageView? = null
    var overlayView: View? = null
    var controlsView: View? = null
    var infoView: View? = null
    private var premiumBadgeView: View? = null
    var premiumView: View? = null
    var titleView: View? = null
    var subtitleView: View? = null
    /**
     * Cleared by `detachVideoView` whenever a player view is actually removed from its parent.
     */
    var isVideoAttached: Boolean = false
    /**
     * The only player instance; `createPlayer` replaces it under a lock on this view, and
     * `release` drops it.
     */
    var player: SimpleExoPlayer? = null
    val playerDelegate: PlayerHolder
    /**
     * Filled once in init from the default display and read only by `getViewOffset`.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    var listener: ContentActionListener? = null

    /**
     * Set by `release` and cleared by `playItemAt`; while true, `blurTimerActive` reports false.
     */
    var closing = false
    /**
     * Stays -1 until `setItemCount` is called. In a grid, `playVideo` caps the end position at
     * this value, so min(-1, 5) gives -1 and the call logs a warning and returns.
     */
    private var itemCount = -1
    /**
     * Starts at -1, so the first request for any position, including 0, is never skipped by the
     * equality check in `playVideo`.
     */
    var playPosition = -1
    /**
     * Keyed by the URL found on an item's tag; `playItemAt` plays a stored value directly instead
     * of starting a new resolution.
     */
    val galdalioUrlCache: MutableMap<String, String> = HashMap()
    /**
     * When true, overlays fade out after the first rendered frame and fade back in. When false,
     * `setOverlayVisible` shows them at once and `hideOverlays` does nothing.
     */
    var allowPremiumPreviews: Boolean = true
    /**
     * Both handlers are created with the looper of the thread that constructs this view.
     */
    val mainHandler = Handler()

    val uiHandler = Handler()
    /**
     * Posted on `uiHandler` 500 ms after the first rendered frame when an overlay is bound and
     * premium previews are allowed.
     */
    val hideOverlayTask = PremiumBlurTimer(this)

    var resumePosition = -1L
    /**
     * Milliseconds derived from the item's timeout in seconds, for example 15 becomes 15000; it is
     * 0 when the item has none.
     */
    var premiumBlurTimeoutMs = 0
    /** The premium preview timer goes on while a player is live. */
    val blurTimerActive: Boolean get() = player != null && !closing
    /**
     * Changing this toggles the normal player view's controller and sets volume to 1 or 0. Unlike
     * `createPlayer`, it does not take the restricted or blocked state into account.
     */
    var allowControls: Boolean = false
        set(value) {
            field = value
            playerDelegate.withNormalPlayer { pv: PlayerView ->
                pv.setUseController(value)
                pv.setControllerAutoShow(value)
            }
            player?.volume = if (value) 1f else 0f
        }

    // scroll listener
    private val scrollListener = ScrollListener(this)
    /**
     * Registered in init alongside the scroll listener; both get this view so they can drive
     * playback.
     */
    private val attachListener = ChildAttachListener(this)

    private val playerEventListener = PlayerEventListener(this)

    // background thread handler used to resolve stream URLs
    private val backgroundHandler: Handler

    /**
     * `playerDelegate` must exist before the player views are stored on it, and `createPlayer`
     * runs last so `withNormalPlayer` already finds the normal view.
     */
    init {
        playerDelegate = PlayerHolder(context)
        // This thread's looper is quit in `onDetachedFromWindow`, which ends the thread used for
        // URL resolution.
        val backgroundThread = HandlerThread("AutoPlayerRecyclerView.Handler")
        backgroundThread.start()
        backgroundHandler = Handler(backgroundThread.looper)

        // cache screen size to help with scroll position calculation
        (getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).let { wm ->
            val defaultDisplay = wm.defaultDisplay
            val size = Point()
            defaultDisplay.getSize(size)
            screenWidth = size.x
            screenHeight = size.y
        }

        // `allowControls` is still false here, so the view starts without a controller.
        // `PlayerClickAction` also receives this snapshot, not later values of the property.
        val autoControls = allowControls
        val controllerListener = PlayerViewAction(this@AutoplayRecyclerView)
        // create players and default behaviors
        val playerParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ).apply {
            // The player fills the parent's width and stretches from the parent's top down to the
            // top of `guide_buttons_bar`.
            bottomToTop = R.id.guide_buttons_bar
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        val newPlayerView = PlayerView(context, null).apply {
            layoutParams = playerParams
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            setUseController(autoControls)
            setControllerAutoShow(autoControls)
            controllerShowTimeoutMs = 5000
            controllerHideOnTouch = true
        }
        // Assigned to a non-null `View`, so the player view's layout must contain
        // `exo_fullscreen_icon` or construction throws.
        val fullscreenButton: View = newPlayerView.findViewById(R.id.exo_fullscreen_icon)
        fullscreenButton.onClick(
            PlayerClickAction(playerDelegate, playerParams, autoControls, controllerListener)
        )

        playerDelegate.normalPlayer = newPlayerView

        // create a filtered player view for blocked content
        val newBlockedPlayerView = EPlayerView(context).apply {
            layoutParams = playerParams
            // Allow configured filters to be supplied by the player delegate
            setGlFilter(playerDelegate.filter)
        }

        playerDelegate.blockedPlayer = newBlockedPlayerView

        // Called as restricted and not blocked, so the first player starts muted with its
        // controller off.
        createPlayer(context, true, false)

        addOnScrollListener(scrollListener)
        addOnChildAttachStateChangeListener(attachListener)

    }

    @JvmOverloads
    fun playFromScroll(resumePosition: Long = -1L) {
        // `canScrollVertically(1)` is false once the list cannot move further down, which selects
        // the end-of-list branch of `playVideo`.
        if (!canScrollVertically(1)) playVideo(true, resumePosition, false) else playVideo(false, resumePosition, false)
    }

    /**
     * Any failure while releasing the old player is swallowed so a new player is always built.
     * Volume is 1 only when controls are allowed and the item is either unrestricted or blocked.
     * For example, `allowControls` true with restricted true and blocked false gives 0, while the
     * same with blocked true gives 1.
     */
    fun createPlayer(context: Context, restricted: Boolean, isBlocked: Boolean): SimpleExoPlayer {

        synchronized(this@AutoplayRecyclerView) {
            try {
                player?.release()
            } catch (e: Exception) {
                // ignore failures while releasing the old player
            }
            player = null

            val newPlayer = SimpleExoPlayer.Builder(context).build()
            // set audio to zero if controls not allowed
            newPlayer.volume = (if (allowControls && (!restricted || isBlocked)) 1f else 0f)

            newPlayer.addListener(playerEventListener)
            // On the first rendered frame the progress view is hidden and, when an overlay is
            // bound and previews are allowed, the overlay timer is queued 500 ms later.
            newPlayer.addVideoListener(object : VideoListener {
                override fun onRenderedFirstFrame() {
                    controlsView?.hide()
                    if (overlayView != null && allowPremiumPreviews) uiHandler.postDelayed(hideOverlayTask, 500L)
                }
            })


            player = newPlayer

            playerDelegate.withNormalPlayer { pv: PlayerView ->
                pv.setUseController(allowControls && (!restricted || isBlocked))
                pv.setControllerAutoShow(allowControls && (!restricted || isBlocked))
            }

            return player!!
        }
    }

    /**
     * @param child the position in the dataset of the child inside the recycler view
     * @return distance to the top or bottom of the screen
     */
    fun getViewOffset(child: Int): Int {
        // The adapter position is turned into a child index by subtracting the first partly
        // visible position; an index outside the children gives null and a result of 0. For a top
        // edge at y = 300 on a 2000 px high screen the result is 1700. A negative y returns y plus
        // the cached screen width instead.
        val view = getChildAt(child - firstVisiblePosition(false))
        view?.let {
            val absolutePosition = IntArray(2)
            it.getLocationInWindow(absolutePosition)
            return if (absolutePosition[1] < 0) absolutePosition[1] + screenWidth else screenHeight - absolutePosition[1]
        }
        return 0
    }

    /**
     * Acts only when premium previews are allowed. The overlay fades to alpha 0 but is not hidden,
     * only made non-clickable, and the unlocked icon appears just for premium content.
     */
    fun hideOverlays(content: Content?) {
        if (allowPremiumPreviews) {
            overlayView?.apply {
                isClickable = false
                isFocusable = false
                animate()?.alpha(0f)
            }
            premiumBadgeView?.hide()
            titleView?.hide()
            subtitleView?.hide()
            content?.let { if (it.premium) premiumView?.show() }
        }
    }

    fun isGridLayout(): Boolean {
        return layoutManager is GridLayoutManager || layoutManager is StaggeredGridLayoutManager
    }

    /** First (completely) visible adapter position, for linear, grid and staggered layouts. */
    private fun firstVisiblePosition(completely: Boolean): Int = when (val lm = layoutManager) {
        is LinearLayoutManager -> if (completely) lm.findFirstCompletelyVisibleItemPosition() else lm.findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> (if (completely) lm.findFirstCompletelyVisibleItemPositions(null) else lm.findFirstVisibleItemPositions(null)).filter { it >= 0 }.minOrNull() ?: NO_POSITION
        else -> NO_POSITION
    }

    /**
     * `GridLayoutManager` extends `LinearLayoutManager`, so the first branch serves grids too. For
     * staggered grids the largest per-span index is taken. Any other manager gives `NO_POSITION`,
     * which `playVideo` rejects as negative.
     */
    private fun lastVisiblePosition(): Int = when (val lm = layoutManager) {
        is LinearLayoutManager -> lm.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: NO_POSITION
        else -> NO_POSITION
    }

    /**
     * Workaround recyclerview bugs by manually looking for video items
     * among the visible positions and playing one of them.
     */
    fun playVideo(
        isEndOfList: Boolean,
        newPosition: Long,
        forceFirstItem: Boolean
    ) {
        // Stays 0 when `forceFirstItem` is true, since every position search is skipped.
        var targetPosition = 0

        if (!forceFirstItem) {
            if (!isEndOfList) {
                var startPosition: Int
                var endPosition: Int

                // Grids start at the first fully visible item and end no later than `itemCount`;
                // linear lists start at the first partly visible item.
                if (isGridLayout()) {
                    startPosition = max(
                        0,
                        firstVisiblePosition(true)
                    )

                    val previewBoundary = itemCount

                    endPosition = min(
                        previewBoundary,
                        lastVisiblePosition()
                    )
                } else {
                    startPosition = max(
                        0,
                        firstVisiblePosition(false)
                    )
                    endPosition = lastVisiblePosition()
                }

                // in a linear list, consider at most two adjacent items
                if (!isGridLayout() && endPosition - startPosition > 1) {
                    // A linear range of 4..7 is cut to 4..5, so only the top item and its
                    // neighbour compete.
                    endPosition = startPosition + 1
                }

                // something is wrong. return.
                if (startPosition < 0 || endPosition < 0) {
                    Log.w("Autoplay", "playVideo: positions are negative: $startPosition, $endPosition")
                    return
                }

                // When two items compete, the one with the larger `getViewOffset` wins, and a tie
                // picks the end position.
                if (startPosition == endPosition) {
                    // only one element
                    targetPosition = startPosition
                } else {
                    val startPositionVideoHeight = getViewOffset(
                        startPosition
                    )
                    val endPositionVideoHeight = getViewOffset(
                        endPosition
                    )
                    targetPosition =
                        if (startPositionVideoHeight > endPositionVideoHeight) startPosition else endPosition
                }

                Log.d("AUTOPLAY", "Looking for video between $startPosition and $endPosition")

                // look for a video view holder in the visible range
                var found = false
                // In a grid the first video holder in range becomes the target. In a linear list
                // the offset-based choice is kept even if the video holder found is the other
                // item.
                if (startPosition <= endPosition) {
                    for (i in startPosition..endPosition) {
                        if (findViewHolderForAdapterPosition(i) is VideoViewHolder) {
                            if (isGridLayout()) {
                                Log.d("AUTOPLAY", "Found video at $targetPosition between $startPosition and $endPosition")
                                targetPosition = i
                            }
                            found = true
                            break
                        }
                    }
                }

                // This path does not return: `playItemAt` is still reached unless the target
                // equals `playPosition`, and it pauses again when no video holder is found there.
                if (!found) {
                    // There are no video view holders,
                    // Make sure nothing is playing
                    player?.playWhenReady = false
                    controlsView?.hide()
                    infoView?.show()
                    this.setOverlayVisible(true)
                }

            } else {
                // try to play the video in the last position if possible
                val count = itemCount
                // The last index is chosen, for example 9 for ten items; counts of 1, 0 or the
                // unset -1 all give 0.
                targetPosition = if (count > 1) count - 1 else 0
            }

        } // end if (!forceFirstItem)

        // Skipping the current position keeps repeated scroll callbacks from reloading the stream
        // already playing.
        if (targetPosition == playPosition) return

        playItemAt(targetPosition)

    }

    /**
     * Only a `VideoViewHolder` at the position can be played; otherwise the current player is
     * paused. The adapter must be a `ContentAdapter`, since the cast is unchecked.
     */
    fun playItemAt(targetPosition: Int) {
        // A new play request after release() (the screen paused, then resumed) opens playback again.
        closing = false
        (findViewHolderForAdapterPosition(targetPosition) as? VideoViewHolder)?.let { vh ->

            val adapter = this.adapter as ContentAdapter
            val contentItem = adapter.getItem(targetPosition)
            // An item counts as restricted when the adapter does not show authors and the item is
            // premium.
            val restricted = !adapter.showAuthor && contentItem != null && contentItem.premium

            // remember the content being played
            this.playerDelegate.blocked = false
            // Missing height or width counts as 1. Height 1920 over width 1080 gives 1.78, above
            // 0.8, so the filtered player fits width; 720 over 1280 gives 0.56 and fits height.
            contentItem?.let {
                this.playerDelegate.content = it
                val aspectRatio = (it.height ?: 1).toFloat() / (it.width ?: 1)
                if (aspectRatio > 0.8f) {
                    Log.i("PlayerDelegate", "RESIZE_FIT_WIDTH (ratio: " + aspectRatio + ")")
                    this.playerDelegate.blockedPlayer.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_WIDTH)
                } else {
                    Log.i("PlayerDelegate", "RESIZE_FIT_HEIGHT (ratio: " + aspectRatio + ")")
                    this.playerDelegate.blockedPlayer.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_HEIGHT)
                }
            }

            // Stored before the URL is resolved, so further requests for this position are ignored
            // by `playVideo` while resolution is pending.
            this.playPosition = targetPosition

            this.thumbnail = vh.previewImageView
            this.currentItemView = vh.itemView
            this.itemContainer = vh.playerContainer

            // detach current video view - if applicable
            this.playerDelegate.hidePlayers()
            this.detachVideoView(playerDelegate.normalPlayer)
            this.detachVideoView(playerDelegate.blockedPlayer)

            this.controlsView = vh.progressCircular
            this.infoView = vh.playButton

            // Blocked needs all three: a video item, a blur timeout and the restricted state.
            val isBlocked = contentItem != null &&
                    contentItem.isVideoType() &&
                    contentItem.hasBlurTimeout() && restricted

            if (isBlocked) {
                this.overlayView = vh.premiumOverlay
                this.titleView = vh.premiumLockedText
                this.subtitleView = vh.premiumLockedIcon
                this.premiumView = vh.premiumUnlockedIcon
                this.premiumBadgeView = vh.centerContainer

                // The resume position is reset to -1 here, and the timeout is derived from the
                // item's seconds.
                this.resumePosition = -1
                this.premiumBlurTimeoutMs = (contentItem?.premium_timeout ?: 0) * 1000
            } else {
                // `setOverlayVisible(true)` runs before `overlayView` is cleared, so it acts on
                // the references still bound and also mutes the player.
                if (restricted) {
                    this.setOverlayVisible(true)
                    this.overlayView = null
                } else {
                    this.overlayView = null
                }
            }

            // play URL found on the View's tag
            (vh.itemView.tag as String?)?.let { url ->

                val player = RawUrlPlayer(this, restricted, isBlocked)
                // view is tagged with a regular URL
                if (!GaldalioApi.URL_MATCH.matches(url)) {
                    // `URL_MATCH` separates directly playable URLs (flag false) from ones that
                    // need resolving. A resolved URL from the cache is played with the flag true.
                    player.playUrl(url, false)
                } else if (this.galdalioUrlCache.containsKey(url)) {
                    // view is tagged with galdalio URL and it has been already resolved
                    player.playUrl(this.galdalioUrlCache[url]!!, true)
                } else {
                    // view is tagged with galdalio URL and it has NOT been resolved yet
                    // fetch it, register and play
                    VideoPlayer(
                        context,
                        backgroundHandler,
                        url,
                        GaldalioUrlListener(
                            this,
                            url,
                            player
                        )
                    )
                }
            }
        } ?: run {
            // Reached when the position has no `VideoViewHolder`, for example when it is scrolled
            // out of view.
            player?.playWhenReady = false
        }
    }

    /**
     * After this `blurTimerActive` is false and there is no player until one is created again; the
     * next `playItemAt` clears `closing`.
     */
    fun release() {
        closing = true
        if (this.player != null) {
            this.player?.release()
            this.player = null
        }
        currentItemView = null
    }

    /**
     * `quitSafely` lets messages already due run but drops later ones, so resolution requests
     * posted after detaching are never handled.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view is done with once it leaves its window, so the URL resolving thread ends too.
        backgroundHandler.looper.quitSafely()
    }

    /**
     * Does nothing when the view has no parent or is not found in it. Otherwise it restores the
     * bound item's UI and shows the overlay at once.
     */
    fun detachVideoView(videoView: View) {
        (videoView.parent as ViewGroup?)?.let {
            it.indexOfChild(videoView).let { at ->
                if (at >= 0) {
                    it.removeViewAt(at)
                    isVideoAttached = false

                    // restore UI to original state
                    currentItemView?.setOnClickListener(null)

                    controlsView?.hide()
                    infoView?.show()
                    setOverlayVisible(true)
                }
            }

        }

    }

    /**
     * Forced calls, or calls with previews disabled, show the overlay at alpha 0.9 and mute
     * immediately. The fade path mutes when the 1500 ms fade starts and reveals the labels only
     * when it ends. With no overlay bound, the fade path changes nothing, volume included.
     */
    fun setOverlayVisible(force: Boolean) {

        if (!allowPremiumPreviews || force) {
            // show on simple alpha change if premium previews are disabled or when forced
            overlayView?.let { overlay ->
                overlay.alpha = 0.9f
                overlay.show()
                overlay.isClickable = true
                overlay.isFocusable = true
            }
            premiumBadgeView?.show()
            titleView?.show()
            subtitleView?.show()
            premiumView?.hide()
            player?.volume = 0f

            return
        }

        // show with a fade-in
        overlayView?.let { overlay ->
            overlay.isClickable = true
            overlay.isFocusable = true
            overlay.show()
            overlay.animate()?.alpha(0.9f)?.withEndAction {
                premiumBadgeView?.show()
                titleView?.show()
                subtitleView?.show()
                premiumView?.hide()
            }?.setDuration(1500)
            ?.also {
                player?.volume = 0f
                it.start()
            }
        }
    }

    /**
     * A null count resets to the unset value -1.
     */
    fun setItemCount(count: Int?) {
        itemCount = count ?: -1
    }

}
