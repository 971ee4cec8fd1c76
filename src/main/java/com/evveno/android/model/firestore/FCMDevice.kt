package com.evveno.android.model.firestore

import e.k.a.k

/**
 * Two fields carry a k name so they map to snake_case keys, while the rest keep their property
 * names.
 */
data class FCMDevice(
    val id: Int,
    val name: String,
    @k(name = "registration_id")
    val registrationId: String,
    @k(name = "device_id")
    val deviceId: String,
    val active: Boolean,
    val dateCreated: String,
    val type: String
)
