/*
 * Login payload: a changeable email plus default app and platform fields.
 */
package com.evveno.android.data.api

class LoginRequest(
    var email: String,
    val app: String = "YOUR_APP_ID",
    val platform: String = "android"
)
