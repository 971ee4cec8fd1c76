/*
 * Groups refresh, access and chat tokens, each nullable and defaulting to null.
 */
package com.evveno.android.model.tokens

data class TokenExchangeResponse (val refresh: String? = null,
                                  val access: String? = null,
                                  val chat_token: String? = null)
