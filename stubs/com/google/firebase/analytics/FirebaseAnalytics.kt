// Stand-in for Firebase Analytics (not served here): records the events, user id and user properties in process, sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {

    /** What was logged, oldest first: (event name, a copy of its parameters). */
    val events: MutableList<Pair<String, Bundle?>> = Collections.synchronizedList(ArrayList())
    val userProperties: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    @Volatile
    var userId: String? = null
        private set

    fun logEvent(name: String, params: Bundle?) {
        events += name to params?.let { Bundle(it) }
    }

    fun setUserId(id: String?) {
        userId = id
    }

    /**
     * This stub stores any name and value, where Firebase Analytics limits their lengths.
     */
    fun setUserProperty(name: String, value: String?) {
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }

    object Event {
        const val LOGIN = "login"
        const val SELECT_CONTENT = "select_content"
        const val SHARE = "share"
        const val SIGN_UP = "sign_up"
    }

    object Param {
        const val CONTENT_TYPE = "content_type"
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val METHOD = "method"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
