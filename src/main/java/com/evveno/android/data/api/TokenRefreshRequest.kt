/*
 * Body carrying the refresh token, as built by TokenAuthenticator.
 */
package com.evveno.android.data.api

class TokenRefreshRequest(val refresh: String)
