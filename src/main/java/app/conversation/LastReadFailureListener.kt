/*
 * Singleton failure callback that logs the exception at error level when a last-read update fails.
 */
package app.conversation

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

object LastReadFailureListener: OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e("Conversation", "Last read NOT updated", e)
    }
}
