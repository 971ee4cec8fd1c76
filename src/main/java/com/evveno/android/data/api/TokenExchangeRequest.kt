/*
 * Body wrapping a single token string for an exchange call.
 */
package com.evveno.android.data.api

class TokenExchangeRequest(val token: String)
