// Stand-in for uploadservice 4's configuration (not served here): keeps the notification channel and debug flag.
package net.gotev.uploadservice

import android.app.Application

object UploadServiceConfig {
    lateinit var defaultNotificationChannel: String
        private set
    var isDebug = false
        private set
    @JvmStatic
    var idleTimeoutSeconds = 10

    @JvmStatic
    fun initialize(context: Application, defaultNotificationChannel: String, debug: Boolean) {
        this.defaultNotificationChannel = defaultNotificationChannel
        isDebug = debug
    }
}
