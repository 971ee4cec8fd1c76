/*
 * Holds the profile fields for a create request; Moshi writes birthDate, pictureFile and
 * acceptedSharing under snake_case JSON names through @field:Json. fromProfile builds a fresh
 * request from a Profile.
 */
package com.evveno.android.data.api

import com.evveno.android.model.Profile

import com.squareup.moshi.Json

class NewProfileRequest(
    var email: String? = null,
    var username: String? = null,
    var fullname: String? = null,
    @field:Json(name = "date_of_birth") var birthDate: String? = null,
    var gender: String? = null,
    var country: String? = null,
    var phone: String? = null,
    var description: String? = null,
    @field:Json(name = "picture") var pictureFile: String? = null,
    val app: String = "YOUR_APP_ID",
    var platform: String = "android",
    @field:Json(name = "accepted_sharing") var acceptedSharing: Boolean = false,
    var terms: Boolean = false
) {
    /**
     * Returns a new instance and leaves this one untouched; picture, acceptedSharing and terms are
     * not copied, so they keep their defaults of null, false and false.
     */
    fun fromProfile(profile: Profile): NewProfileRequest {
        return NewProfileRequest(
            email = profile.email,
            username = profile.username,
            fullname = profile.fullname,
            birthDate = profile.birthDate,
            gender = profile.gender,
            country = profile.country,
            phone = profile.phone,
            description = profile.description
        )
    }
}
