/*
 * Resets the autoplay list when the row that holds the playing video leaves the window. A detach
 * counts only if the view is the recycler's current item view and a video is attached. In that
 * case both player views are removed, the play position is cleared and the players are hidden. The
 * thumbnail and info views are shown again, the controls are hidden and the overlay is made
 * visible. Attach events are ignored.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.repository.ViewUtils
import com.evveno.android.AutoplayRecyclerView

class ChildAttachListener(private val recycler: AutoplayRecyclerView) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewDetachedFromWindow(view: View) {
        val currentView = recycler.currentItemView
        if ((currentView != null) && (currentView == view)) {
            if (recycler.isVideoAttached) {
                recycler.detachVideoView(recycler.playerDelegate.playerView())
                recycler.detachVideoView(recycler.playerDelegate.blockedPlayer)
                recycler.playPosition = RecyclerView.NO_POSITION
                recycler.playerDelegate.hidePlayers()
                recycler.thumbnail?.let { ViewUtils.showView(it) }
                recycler.infoView?.let { ViewUtils.showView(it) }
                recycler.controlsView?.let { ViewUtils.hideView(it) }
                recycler.setOverlayVisible(true)
            }
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
    }
}
