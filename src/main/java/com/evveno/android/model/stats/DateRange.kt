/*
 * Holds a from/to date pair as strings, either given directly or formatted from epoch milliseconds
 * with a DateFormat.
 */
package com.evveno.android.model.stats

import java.text.DateFormat

data class DateRange(val fromDate: String, val toDate: String) {

    @Suppress("Unused")
    constructor(dateFormat: DateFormat, fromDate: Long, toDate: Long) : this(
        dateFormat.format(fromDate),
        dateFormat.format(toDate)
    )
}
