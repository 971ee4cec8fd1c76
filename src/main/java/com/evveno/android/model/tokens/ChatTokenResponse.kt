/*
 * Carries one nullable chat token string, null unless a value is passed.
 */
package com.evveno.android.model.tokens

data class ChatTokenResponse(
    val chat_token: String? = null
)
