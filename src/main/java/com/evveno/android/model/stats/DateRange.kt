package com.evveno.android.model.stats

import java.text.DateFormat

data class DateRange(val fromDate: String, val toDate: String) {

    @Suppress("Unused")
    constructor(f: DateFormat, fromDate: Long, toDate: Long) : this(
        f.format(fromDate),
        f.format(toDate)
    )
}
