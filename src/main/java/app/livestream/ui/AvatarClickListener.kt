package app.livestream.ui

import android.view.View
import com.evveno.android.model.firestore.LiveComment
import com.evveno.android.ui.stream.LiveCommentsAdapter

/** A tap on a live comment's avatar reports the comment's user id and role to the adapter's callback. */
class AvatarClickListener(private val adapter: LiveCommentsAdapter, private val comment: LiveComment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A missing user id or role is passed as an empty string, never as null.
        adapter.avatarClickedCallback(comment.userId.orEmpty(), comment.userRole.orEmpty())
    }
}
