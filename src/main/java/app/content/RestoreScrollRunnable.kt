/*
 * Restores the feed's scroll position for a fragment callback, then starts playback from wherever
 * the list ends up. A pending scrollToTop flag wins: the list jumps to the first item and the flag
 * is cleared. Otherwise the layout-manager state saved under "rv_state" is restored, if any.
 * Nothing happens once the fragment is no longer added.
 */
package app.content

import androidx.recyclerview.widget.LinearLayoutManager

import com.evveno.android.AutoplayRecyclerView
import com.evveno.android.ui.content.ContentFragment

import edson.alvarez.R

class RestoreScrollRunnable(private val owner: ContentFragment.FeedCallback) : Runnable {
    override fun run() {
        // The guard keeps requireView from throwing after the fragment is detached.
        if (owner.fragment.isAdded) {
            val fragment = owner.fragment

            val rv = fragment.requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed)
            val rvState = owner.savedState

            if (fragment.scrollToTop) {
                // scrollToPositionWithOffset(0, 0) puts the first item's top at the list top;
                // other layout managers get a plain scrollToPosition.
                if (fragment.requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed).layoutManager is LinearLayoutManager) {
                    (fragment.requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                } else {
                    fragment.requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed).layoutManager?.scrollToPosition(0)
                }
                // Cleared so the next run restores saved state instead of jumping again.
                fragment.scrollToTop = false
            } else if (rvState != null && rvState.containsKey("rv_state")) {
                // Saved state is applied only to a LinearLayoutManager.
                if (rv.layoutManager is LinearLayoutManager)
                    (rv.layoutManager as LinearLayoutManager).onRestoreInstanceState(rvState.getParcelable("rv_state"))
            }

            // Playback starts after either branch, and also when neither applied.
            fragment.requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed).playFromScroll()
        }
    }
}
