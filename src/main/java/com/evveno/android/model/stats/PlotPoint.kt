package com.evveno.android.model.stats

import java.text.DateFormat

data class PlotPoint(val x: String, val y: Int) {

    fun getParsedDate(f: DateFormat): Long {
        val date = f.parse(x)
        // An unparseable x gives the current time instead of failing.
        return date?.time ?: System.currentTimeMillis()
    }
}
