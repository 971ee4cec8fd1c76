/*
 * Lists user roles, each tied to its JSON value and a display string resource.
 */
package com.evveno.android.model

import androidx.annotation.StringRes
import com.squareup.moshi.Json
import edson.alvarez.R

enum class UserRole(@StringRes val prettyName: Int) {
    @Json(name = "admin") ADMIN(R.string.role_admin),
    @Json(name = "fan") FAN(R.string.role_fan),
    @Json(name = "creator1") CREATOR1(R.string.role_creator_1),
    @Json(name = "creator2") CREATOR2(R.string.role_creator_2);

    /**
     * True for every role but FAN, so CREATOR1 and CREATOR2 count too.
     */
    fun isAdmin() = this != FAN

}
