/*
 * Re-checks the scroll button's visibility through the fragment on every scroll state change, such
 * as a drag starting or scrolling settling.
 */
package app.livestream.ui

import androidx.recyclerview.widget.RecyclerView
import com.evveno.android.ui.add_content.live_stream.BroadcastFragment

class ScrollStateListener(
    private val fragmentRef: BroadcastFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        fragmentRef.updateScrollButtonVisibility()
    }
}
