/*
 * A swipe-to-refresh gesture reloads the fragment's stats for its current date range.
 */
package app.graphs.stats

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evveno.android.ui.graphs.GraphsFragment

class GraphsRefreshListener(private val fragment: GraphsFragment) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.updateDateRange()
    }

}
