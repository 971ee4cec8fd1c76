package com.evveno.android.model.firestore

import e.g.d.o.k

/**
 * Write-side twin of Chat, with the timestamp fields typed as k instead of Date.
 */
data class ChatSend(
        val last_message: String? = "",
        val last_received: k? = null,
        val started: k? = null,
        val users: List<String>? = null,
        val userNames: HashMap<String, String>? = null,
        val userImageUrls: HashMap<String, String>? = null,
        val isArchived: HashMap<String, Boolean>? = null,
        val lastRead: HashMap<String, k>? = null
)
