/*
 * Holds one pie slice, where getLabel returns id and getNumber returns value.
 */
package com.evveno.android.model.stats

data class PieStat(
    val id: String,
    val value: Int
) {
    @Suppress("Unused")
    fun getLabel() = id

    @Suppress("Unused")
    fun getNumber() = value
}
