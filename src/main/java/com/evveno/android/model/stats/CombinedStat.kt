/*
 * Pairs integer data points with optional dates, and throws at construction when dates are given
 * but differ in length.
 */
package com.evveno.android.model.stats

data class CombinedStat(val values: List<Int>, var dates: List<String>?) {
    init {
        dates?.let {
            if (values.size != it.size) {
                throw RuntimeException("List of data points and list of dates must be equal length")
            }
        }
    }
}
