/*
 * Computes per-item offsets for grid and staggered-grid RecyclerViews. Each item gets spacing
 * below it and half the column gap on each inner side, with no offset on the grid's outer left and
 * right edges.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Adds spacing to objects within grids or staggered grids.
 */
class GridSpacingDecoration(private var spacing: Int, private var halfSpacing: Int) : RecyclerView.ItemDecoration() {

    init {
        // the gap between columns is split between the two neighbouring items
        halfSpacing /= 2
    }

    /**
     * With spacing 16 and halfSpacing 8, a middle column in a 3-span grid gets left 4, right 4 and
     * bottom 16. The first column gets no left offset and the last no right offset.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Reset so stale values never carry over. Items without an adapter position, such as ones
        // being removed, keep zero offsets.
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        outRect.top = 0
        outRect.bottom = spacing
        (parent.layoutManager as? StaggeredGridLayoutManager)?.let {
            val spanIndex = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
            if (spanIndex < it.spanCount - 1) {
                outRect.right = halfSpacing
            }
            if (spanIndex > 0) {
                outRect.left = halfSpacing
            }
        }
        (parent.layoutManager as? GridLayoutManager)?.let { gridLayoutManager ->
            if (gridLayoutManager.spanSizeLookup.getSpanSize(position) < gridLayoutManager.spanCount) {
                val spanIndex = gridLayoutManager.spanSizeLookup.getSpanIndex(position, gridLayoutManager.spanCount)
                if (spanIndex < gridLayoutManager.spanCount - 1) {
                    outRect.right = halfSpacing
                }
                if (spanIndex > 0) {
                    outRect.left = halfSpacing
                }
            }
        }
    }
}
