/*
 * Holds a point with a date string x, which getParsedDate turns into epoch milliseconds, falling
 * back to the current time when the parse returns null.
 */
package com.evveno.android.model.stats

import java.text.DateFormat

data class PlotPoint(val x: String, val y: Int) {

    fun getParsedDate(dateFormat: DateFormat): Long {
        val date = dateFormat.parse(x)
        return date?.time ?: System.currentTimeMillis()
    }
}
