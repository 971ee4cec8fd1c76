/*
 * Click handler that passes its comment and the owning content to the action listener's comment
 * callback; the clicked view is ignored.
 */
package app.feed.comments

import android.view.View
import app.feed.content.view.ContentActionListener
import com.evveno.android.model.Content
import com.evveno.android.model.FeedContentComment

class CommentClickListener(
    private val comment: FeedContentComment,
    private val callback: ContentActionListener,
    private val content: Content
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.onCommentSelected(content, comment)
    }
}
