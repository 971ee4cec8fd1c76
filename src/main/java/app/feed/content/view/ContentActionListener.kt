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
    fun onRefresh2()
    fun onItemClicked(content: Content)
    fun onUserClicked(user: User)
    fun onLikeClicked(content: Content, position: Int)
    fun onShareClicked(content: Content)
    fun onLinkClicked(content: Content)
    fun onCommentsClicked(content: Content)
    fun onLikesCountClicked(content: Content)
    fun onCommentSelected(content: Content, comment: FeedContentComment)
    /**
     * The five views and the full-screen option are passed through unnamed; their roles are fixed
     * only by the caller's order.
     */
    fun onContentMediaAction(content: Content, position: Int, view1: View?, view2: View?, view3: View?, view4: View?, view5: View?, fullScreenOption: View?)
    fun onPlayerAttached(exoPlayer: ViewGroup, playerView: PlayerView?, position: Int)
}
