/*
 * Describes an outgoing chat message whose timestamp is a FieldValue, so Firestore can fill it in
 * on write.
 */
package com.evveno.android.model.firestore

import com.google.firebase.firestore.FieldValue

data class MessageSend(
        val message: String,
        val senderId: String,
        val receiverId: String,
        val timestamp: FieldValue?
)
