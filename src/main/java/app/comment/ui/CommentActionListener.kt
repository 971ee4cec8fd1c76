/*
 * Receives an admin action id chosen for a comment at an adapter position.
 */
package app.comment.ui

import com.evveno.android.model.ContentComment

interface CommentActionListener {
    fun onAction(comment: ContentComment, action: Int, position: Int)
}
