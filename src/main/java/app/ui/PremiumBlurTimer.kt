/*
 * Runnable that ends a premium preview once enough content has played. It acts only while an
 * overlay view exists and premium previews are allowed. A recorded stream start plus a normal
 * player position past premiumBlurTimeoutMs toggles the overlay off and on, drops the overlay view
 * and cancels pending hideOverlayTask posts. Otherwise, while the blur timer is active, it posts
 * hideOverlayTask again after 500 ms.
 */
package app.ui

import android.util.Log
import com.evveno.android.AutoplayRecyclerView

class PremiumBlurTimer(private val recycler: AutoplayRecyclerView) : Runnable {

    override fun run() {
        if (recycler.overlayView != null && recycler.allowPremiumPreviews) {
            // A blocked player gives -1, which stays below any timeout of zero or more; a missing
            // normal player counts as 0.
            val contentMs = if (recycler.playerDelegate.blocked) {
                -1L
            } else {
                recycler.playerDelegate.normalPlayer.player?.currentPosition ?: 0L
            }
            Log.d("PREMIUM", "Blur timer started ${recycler.resumePosition}, $contentMs > ${recycler.premiumBlurTimeoutMs} ?")
            // Example: with a timeout of 30000, a resumePosition above 0 and a position of 30500,
            // the reveal runs; at 29000 the check is posted again.
            if ((recycler.resumePosition > 0) && (contentMs > recycler.premiumBlurTimeoutMs)) {
                recycler.setOverlayVisible(false)
                recycler.setOverlayVisible(true)
                recycler.overlayView = null
                recycler.uiHandler.removeCallbacks(recycler.hideOverlayTask, null)
            } else {
                if (recycler.overlayView != null && recycler.blurTimerActive) {
                    recycler.uiHandler.postDelayed(recycler.hideOverlayTask, 500)
                }
            }
        }
    }
}
