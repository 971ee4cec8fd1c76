/*
 * A page of profile results with a count and untyped next and previous values.
 */
package com.evveno.android.model

data class ProfilesResponse(
    var count: Int,
    var next: Any?,
    val previous: Any?,
    var results: List<Profile>?
)
