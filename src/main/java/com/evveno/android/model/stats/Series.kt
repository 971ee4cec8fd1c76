/*
 * Names a list of plot points, and sum adds up their y values, giving zero when the list is empty.
 */
package com.evveno.android.model.stats

data class Series(
    val id: String?,
    val data: List<PlotPoint>
) {

    @Suppress("Unused")
    fun sum(): Int {
        return data.sumBy { it.y }
    }
}
