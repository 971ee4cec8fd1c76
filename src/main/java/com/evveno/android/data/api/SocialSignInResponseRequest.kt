/*
 * Body pairing a provider string and its access token with app.
 */
package com.evveno.android.data.api

import com.squareup.moshi.Json

class SocialSignInResponseRequest(
    val provider: String,
    @field:Json(name = "access_token") val accessToken: String,
    val app: String
)
