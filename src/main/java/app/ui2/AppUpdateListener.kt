package app.ui2

import android.app.Activity
import android.util.Log

internal class AppUpdateListener<ResultT>(private val updateManager: e.g.a.f.a.a.b, private val activity: Activity) : e.g.a.f.a.h.b<ResultT> {
    override fun onSuccess(result: ResultT) {
        val appUpdateInfo = result as e.g.a.f.a.a.a
        // Starts the flow only when availability is 2 and update info exists for type 0; 6861 is
        // the request code passed with the result.
        if (appUpdateInfo.o() == 2 && appUpdateInfo.b(e.g.a.f.a.a.c.c(0)) != null) {
            try {
                updateManager.b(appUpdateInfo, 0, activity, 6861)
            } catch (exception: Exception) {
                // Failures to start the flow are reported, not rethrown.
                e.g.d.j.c.a().b(exception)
            }
        } else {
            Log.d("Main", "No update available")
        }
    }
}
