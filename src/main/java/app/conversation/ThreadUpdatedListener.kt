/*
 * Singleton success callback that only logs, at verbose level, that a thread update completed.
 */
package app.conversation

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener

object ThreadUpdatedListener: OnSuccessListener<Void?> {
    override fun onSuccess(v: Void?) {
        Log.v("Conversation", "Thread updated")
    }
}
