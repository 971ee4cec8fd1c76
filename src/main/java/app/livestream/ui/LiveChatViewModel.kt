/*
 * Keeps live chat state in a ViewModel so it outlives configuration changes: the comment list
 * options, a counting flag, a thread id and a timer.
 */
package app.livestream.ui

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evveno.android.model.firestore.LiveComment
import com.firebase.ui.firestore.FirestoreRecyclerOptions

class LiveChatViewModel : ViewModel() {
    val messages: MutableLiveData<FirestoreRecyclerOptions<LiveComment>> = MutableLiveData()
    var isCounting: Boolean = false
    var threadId: String? = null
    var timer: CountDownTimer? = null
}
