/*
 * Singleton success callback that only logs, at verbose level, that a last-read update completed.
 */
package app.conversation

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener

object LastReadSuccessListener: OnSuccessListener<Void?> {
    override fun onSuccess(aVoid: Void?) {
        Log.v("Conversation", "Last read updated")
    }
}
