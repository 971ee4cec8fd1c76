// Stand-in for Play Core's in-app update manager (com.google.android.play:app-update; its own manager talks to the
// Play store only after checking the store's signature, so it can't be pointed at a stand-in): the manager asks the
// stand-in store service (protocol/IAppUpdateService) for the app's update info and starts the store's update flow.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.protocol.IAppUpdateService

interface AppUpdateManager {
    val appUpdateInfo: Task<AppUpdateInfo>

    fun startUpdateFlowForResult(appUpdateInfo: AppUpdateInfo, appUpdateType: Int, activity: Activity, requestCode: Int): Boolean
}

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: Context): AppUpdateManager = StoreAppUpdateManager(context.applicationContext)
}

private class StoreAppUpdateManager(private val context: Context) : AppUpdateManager {
    /** The store's answer for this app, asked off the main thread; listeners hear it on the main thread. */
    override val appUpdateInfo: Task<AppUpdateInfo>
        get() = Tasks.call(IAppUpdateService.executor) { AppUpdateInfo(IAppUpdateService.requestUpdateInfo(context, context.packageName)) }

    /** Starts the store's screen for the update type, if the store offered that type; false if it didn't. */
    override fun startUpdateFlowForResult(appUpdateInfo: AppUpdateInfo, appUpdateType: Int, activity: Activity, requestCode: Int): Boolean {
        val flow = appUpdateInfo.updateIntent(AppUpdateOptions.defaultOptions(appUpdateType)) ?: return false
        activity.startIntentSenderForResult(flow.intentSender, requestCode, null, 0, 0, 0)
        return true
    }
}
