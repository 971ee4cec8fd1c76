/*
 * Singleton failure callback that logs the exception at error level when a thread update fails.
 */
package app.conversation

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

object ThreadUpdateFailureListener: OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e("Conversation", "Thread NOT updated", e)
    }
}
