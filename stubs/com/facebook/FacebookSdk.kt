// Stand-in for the Facebook SDK's settings object (a sign-in service, not rebuilt here).
package com.facebook

object FacebookSdk {
    @Volatile
    private var autoLogAppEvents = true

    @JvmStatic
    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        autoLogAppEvents = enabled
    }
}
