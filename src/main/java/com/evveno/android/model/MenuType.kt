/*
 * Menu kinds, read from the JSON strings options and profile.
 */
package com.evveno.android.model

import com.squareup.moshi.Json

enum class MenuType {
    @Json(name="options") OPTIONS,
    @Json(name="profile") PROFILE
}
