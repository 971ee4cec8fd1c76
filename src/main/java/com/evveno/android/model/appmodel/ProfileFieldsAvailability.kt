/*
 * Flags for bio and profile picture; Moshi reads the latter from profile_picture.
 */
package com.evveno.android.model.appmodel

import com.squareup.moshi.Json

data class ProfileFieldsAvailability(
    val bio: Boolean,
    @field:Json(name = "profile_picture")
    val profilePicture: Boolean
)
