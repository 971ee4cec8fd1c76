package com.evveno.android.model.firestore

import com.squareup.moshi.Json

/**
 * Two fields carry a Json name so they map to snake_case keys, while the rest keep their property
 * names.
 */
data class FCMDevice(
    val id: Int,
    val name: String,
    @field:Json(name = "registration_id")
    val registrationId: String,
    @field:Json(name = "device_id")
    val deviceId: String,
    val active: Boolean,
    val dateCreated: String,
    val type: String
)
