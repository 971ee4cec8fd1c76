/*
 * Handles a successful update-info lookup. When the reported availability and default update
 * options pass the checks, it starts the Play update flow on the given activity and records any
 * failure to Crashlytics; otherwise it only logs.
 */
package app.ui2

import android.app.Activity
import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class AppUpdateListener<ResultT>(private val updateManager: AppUpdateManager, private val activity: Activity) : OnSuccessListener<ResultT> {
    override fun onSuccess(result: ResultT) {
        val appUpdateInfo = result as AppUpdateInfo
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {
            try {
                // 6861 is the request code the activity receives in its result callback for this
                // flow.
                updateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, 6861)
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        } else {
            Log.d("Main", "No update available")
        }
    }
}
