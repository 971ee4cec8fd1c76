// Stand-in for Play Core's AppUpdateInfo (com.google.android.play:app-update, see AppUpdateManager.kt): the store's
// answer about an update of the app, read from the store service's bundle.
package com.google.android.play.core.appupdate

import android.app.PendingIntent
import android.os.Bundle
import com.google.android.play.core.appupdate.protocol.IAppUpdateService

class AppUpdateInfo internal constructor(private val info: Bundle) {
    fun updateAvailability(): Int = info.getInt(IAppUpdateService.UPDATE_AVAILABILITY)

    fun isUpdateTypeAllowed(appUpdateOptions: AppUpdateOptions): Boolean = updateIntent(appUpdateOptions) != null

    /** The store's screen for the options' update type: non-blocking for a flexible update, blocking for an immediate one. */
    internal fun updateIntent(options: AppUpdateOptions): PendingIntent? = info.getParcelable(
        if (options.appUpdateType() == IAppUpdateService.FLEXIBLE) IAppUpdateService.NONBLOCKING_INTENT else IAppUpdateService.BLOCKING_INTENT
    )
}

class AppUpdateOptions private constructor(private val appUpdateType: Int) {
    fun appUpdateType(): Int = appUpdateType

    companion object {
        @JvmStatic
        fun defaultOptions(appUpdateType: Int) = AppUpdateOptions(appUpdateType)
    }
}
