/*
 * On tap, scrolls the comment list to its last item and hides the scroll button; if no comments
 * adapter is set, the tap does nothing.
 */
package app.livestream.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.repository.ViewUtils
import com.evveno.android.ui.add_content.live_stream.BroadcastFragment
import com.pixplicity.themeable.views.CAImageButton
import edson.alvarez.R

class ScrollToBottomClickListener(
    private val fragmentRef: BroadcastFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragmentRef.commentsAdapter?.let { adapter ->
            fragmentRef.requireView().findViewById<RecyclerView>(R.id.rv_messages)
                .scrollToPosition(adapter.itemCount - 1)
            ViewUtils.hide(fragmentRef.requireView().findViewById<CAImageButton>(R.id.ibt_scroll))
        }
    }
}
