package app.feed.content.view

import android.view.View
import android.view.ViewGroup
import com.evveno.android.model.Content
import com.evveno.android.model.FeedContentComment
import com.evveno.android.model.User
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Callbacks raised by feed content view holders; the position arguments are adapter positions used
 * to refresh a single row.
 */
interface ContentActionListener {
    fun onContentClicked(content: Content)
    fun onRefresh()
    fun onItemClicked(content: Content)
    fun onUserClicked(user: User)
    fun onLikeClicked(content: Content, position: Int)
    fun onShareClicked(content: Content)
    fun onLinkClicked(content: Content)
    fun onCommentsClicked(content: Content)
    fun onLikesCountClicked(content: Content)
    fun onCommentSelected(content: Content, comment: FeedContentComment)
    /**
     * The views are the play button, the lock and unlock marks, the locked text, the progress
     * circle and the premium overlay, in the caller's order.
     */
    fun onContentMediaAction(content: Content, position: Int, playButton: View?, icLocked: View?, icUnlocked: View?, tvLocked: View?, progressCircle: View?, premiumOverlay: View?)
    fun onPlayerAttached(containerView: ViewGroup, player: PlayerView?, timeOutMillis: Int)
}
