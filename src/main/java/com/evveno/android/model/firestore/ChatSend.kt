package com.evveno.android.model.firestore

import com.google.firebase.firestore.FieldValue

/**
 * Write-side twin of Chat, with the timestamp fields typed as FieldValue instead of Date.
 */
data class ChatSend(
        val last_message: String? = "",
        val last_received: FieldValue? = null,
        val started: FieldValue? = null,
        val users: List<String>? = null,
        val userNames: HashMap<String, String?>? = null,
        val userImageUrls: HashMap<String, String?>? = null,
        val isArchived: HashMap<String, Boolean>? = null,
        val lastRead: HashMap<String, FieldValue>? = null
)
