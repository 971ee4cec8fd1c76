/*
 * Restarts autoplay each time the list comes to rest after a scroll. When scrolling stops, the
 * thumbnail becomes visible and playVideo is called. The first argument is true only when the list
 * cannot scroll further down, and false otherwise.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evveno.android.AutoplayRecyclerView

class ScrollListener(private val recycler: AutoplayRecyclerView) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recycler.thumbnail?.let { it.visibility = View.VISIBLE }
            if (!recyclerView.canScrollVertically(1)) {
                recycler.playVideo(true, -1, false)
            } else {
                recycler.playVideo(false, -1, false)
            }
        }
    }
}
