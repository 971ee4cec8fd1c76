/*
 * When comments are inserted while the fragment is attached and updateScrollButtonVisibility()
 * returns false, the list scrolls to the first new item and the scroll button is hidden.
 */
package app.livestream.ui

import androidx.recyclerview.widget.RecyclerView
import app.repository.ViewUtils
import com.evveno.android.ui.add_content.live_stream.BroadcastFragment
import com.pixplicity.themeable.views.CAImageButton
import edson.alvarez.R

class NewItemObserver(
    private val fragmentRef: BroadcastFragment
) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // updateScrollButtonVisibility() runs on every insertion while attached, so its effects
        // apply even when no scroll follows.
        fragmentRef.takeIf { it.isAdded }?.takeIf { !fragmentRef.updateScrollButtonVisibility() }?.let {
            fragmentRef.requireView().findViewById<RecyclerView>(R.id.rv_messages)
                .scrollToPosition(positionStart)
            ViewUtils.hide(fragmentRef.requireView().findViewById<CAImageButton>(R.id.ibt_scroll))
        }
    }
}
