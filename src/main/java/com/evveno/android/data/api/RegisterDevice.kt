/*
 * Moshi body carrying a device registration ID; type defaults to android.
 */
package com.evveno.android.data.api

import com.squareup.moshi.Json

class RegisterDevice(
    @field:Json(name = "registration_id") val registrationId: String,
    val type: String = "android"
)
