/*
 * Per-field boolean flags for auth; Moshi reads the JSON key profile_picture into profilePictures.
 */
package com.evveno.android.model.appmodel

import com.squareup.moshi.Json

data class AuthRequiredFields(
    val name: Boolean,
    val username: Boolean,
    @field:Json(name = "profile_picture") val profilePictures: Boolean,
    val phone: Boolean,
    val gender: Boolean,
    val age: Boolean,
    val country: Boolean
)
