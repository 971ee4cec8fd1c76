/*
 * Both fields default to null, and list entries may themselves be null.
 */
package com.evveno.android.data.pagination.conversations

import com.evveno.android.model.Conversation

data class ConversationsResponse(
    val conversations: MutableList<Conversation?>? = null,
    val lastKey: String? = null
)
