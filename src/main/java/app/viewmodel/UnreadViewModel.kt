package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evveno.android.model.firestore.Chat
import com.firebase.ui.firestore.ObservableSnapshotArray

/** The activity's count of chats with messages the signed-in user has not read yet. */
class UnreadViewModel : ViewModel() {

    val unread = MutableLiveData(0)

    /** Counts the listed chats that are unread for [userId]. */
    fun countUnread(chats: ObservableSnapshotArray<Chat>, userId: String) {
        // A recount replaces any decrements made since the last one.
        unread.value = chats.count { it.isUnread(userId) }
    }

    /** One chat was opened and so read. */
    fun decrement() {
        // The count is floored at 0, and a null value counts as 0. setValue needs the main thread.
        unread.value = maxOf(0, (unread.value ?: 0) - 1)
    }
}
