// Stand-in for Firebase Instance ID (not served here): one id and push token per install (process), new ones after deleteInstanceId.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom
import java.util.Base64

class FirebaseInstanceId private constructor() {

    private var current: InstanceIdResult? = null

    /** The id and token of this install, made on first use. */
    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(synchronized(this) { current ?: mint().also { current = it } })

    /** Forgets the id and its token; the next [instanceId] is a new one. Blocking in the real SDK, instant here. */
    fun deleteInstanceId() {
        synchronized(this) { current = null }
    }

    private fun mint(): InstanceIdResult {
        // Real ids and tokens are issued by the FCM backend. These are made locally at random.
        val id = random(8).substring(0, 11)
        return InstanceIdResult(id, "$id:APA91b${random(105)}")
    }

    private fun random(bytes: Int): String = ByteArray(bytes).also { RANDOM.nextBytes(it) }
        .let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    companion object {
        private val RANDOM = SecureRandom()
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}

class InstanceIdResult internal constructor(val id: String, val token: String)
