/*
 * Drives the autoplay list's view swap from player state changes. Idle and buffering are only
 * logged. On READY, if no video is attached yet, it records the wall-clock time as resumePosition.
 * It then adds the active player view to the current item container so the view fills it, marks
 * the video attached, makes info invisible, hides the controls and hides the content's overlays.
 * ENDED seeks back to the start of the current window.
 */
package app.ui

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.repository.ViewUtils
import com.evveno.android.AutoplayRecyclerView
import com.google.android.exoplayer2.Player

class PlayerEventListener(private val recycler: AutoplayRecyclerView) : Player.EventListener {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // idle or buffering
            Player.STATE_IDLE, Player.STATE_BUFFERING -> {
                Log.i("Autoplay", "Player.STATE_BUFFERING")
            }
            // ready
            Player.STATE_READY -> {
                // READY can come again, for example after buffering mid-play, so this flag keeps
                // the player view from being added twice.
                if (recycler.isVideoAttached) {
                    Log.i("Autoplay", "Player.STATE_READY, but already added. Doing nothing")
                } else {
                    // save the time the real stream started
                    recycler.resumePosition = System.currentTimeMillis()

                    Log.v("Autoplay", "Showing video now, player is ready")
                    val activePlayer: View = recycler.playerDelegate.activeView
                    val container = recycler.itemContainer
                    // Without a container nothing is added and isVideoAttached stays false, so the
                    // next READY tries again, but resumePosition has already been overwritten.
                    if (container != null) {
                        container.addView(activePlayer)
                        activePlayer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        recycler.itemContainer?.requestLayout()
                        recycler.isVideoAttached = true
                        activePlayer.requestFocus()
                        ViewUtils.showView(activePlayer)
                        recycler.infoView?.visibility = View.INVISIBLE
                        recycler.controlsView?.let { ViewUtils.hideView(it) }
                        recycler.hideOverlays(recycler.playerDelegate.content)
                    }
                }
            }
            // ended
            Player.STATE_ENDED -> {
                Log.i("Autoplay", "Player.STATE_ENDED")
                // Seeking to position 0 of the current window replays the same item; playWhenReady
                // is left unchanged.
                recycler.player?.let { it.seekTo(it.currentWindowIndex, 0L) }
            }
        }
    }
}
