/*
 * Picks a RecyclerView layout manager for each Layout and defines the span rule for the
 * alternating two-column grid. Positions repeat a three-step cycle: one full-width item, then two
 * half-width items. A last item that falls on the first half-width step is widened to full width.
 */
package com.evveno.android.model.appmodel

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object LayoutManagers {

    val COLS_SPANS = intArrayOf(2, 1, 1)
    val ALLOW_GROW_WHEN_LAST = booleanArrayOf(false, true, false)

    private fun getAlternatingSpanSize(position: Int): Int = COLS_SPANS[position % COLS_SPANS.size]

    internal fun getAlternatingSpanSizeConsideringLastItem(position: Int, itemCount: Int): Int =
        if (isAlternatingWideColumn(position, itemCount)) {
            2
        } else {
            1
        }

    /**
     * For example, with itemCount 5, position 4 gives 4 % 3 = 1, a half-width step, but it is last
     * and ALLOW_GROW_WHEN_LAST[1] is true, so it spans 2. With itemCount 3, position 2 stays at 1.
     */
    fun isAlternatingWideColumn(position: Int, itemCount: Int) =
        getAlternatingSpanSize(position) == 2 || (position == itemCount - 1 && ALLOW_GROW_WHEN_LAST[position % ALLOW_GROW_WHEN_LAST.size])

    fun getLayoutManager(layout: Layout): RecyclerView.LayoutManager = when (layout){
        Layout.STAGGERED -> {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
        }
        Layout.ALTERNATING -> {
            GridLayoutManager(null,2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // itemCount is read from the layout manager each time, so the last-item check
                    // follows the current adapter size.
                    override fun getSpanSize(position: Int): Int = getAlternatingSpanSizeConsideringLastItem(position, itemCount)
                }
                spanSizeLookup.isSpanIndexCacheEnabled = true
            }
        }
        // Both UNKNOWN and SINGLE produce a one-column vertical list.
        Layout.UNKNOWN, Layout.SINGLE -> LinearLayoutManager(null)
    }
}
