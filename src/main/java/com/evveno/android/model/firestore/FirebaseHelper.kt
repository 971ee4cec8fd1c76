/*
 * Writes per-user push settings into Firestore, in the users subcollection of one fixed chat
 * document. Every write uses merge, so other fields on the user document survive. Both functions
 * return without writing when userId is null.
 */
package com.evveno.android.model.firestore

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

object FirebaseHelper {

    fun registerToken(
        instance: FirebaseFirestore,
        userId: String?,
        username: String?,
        token: String,
        enablePush: Boolean = false
    ) {
        userId ?: return
        val chat = instance.collection("chats").document("sampleartist")
        val users = chat.collection("users")

        // The same token is stored under both keys. username is added only when non-null, and
        // push_blocked = false only when enablePush is true.
        val map = hashMapOf<String, Any>(
            "device_token" to token,
            "android_device_token" to token
        ).apply {
            username?.let {
                put("username", it)
            }

            if (enablePush)
                put("push_blocked", false)
        }
        users.document(userId).set(map, SetOptions.merge())
    }

    fun togglePushEnabled(instance: FirebaseFirestore, userId: String?, enabled: Boolean) {
        userId ?: return
        val chat = instance.collection("chats").document("sampleartist")
        val users = chat.collection("users")
        // Stores the inverse flag: enabled = true writes push_blocked = false.
        users.document(userId).set(hashMapOf("push_blocked" to !enabled), SetOptions.merge())
    }
}
