/*
 * Click handler that passes the comment's user to the action listener's user callback, ignoring
 * which view was clicked.
 */
package app.feed.comments

import android.view.View
import app.feed.content.view.ContentActionListener
import com.evveno.android.model.FeedContentComment

class CommentUserClickListener(
    private val comment: FeedContentComment,
    private val callback: ContentActionListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback.onUserClicked(comment.user)
    }
}
