package app.ui

import android.net.Uri
import android.util.Log
import com.evveno.android.AutoplayRecyclerView
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import e.g.a.c.z0.c

class RawUrlPlayer(
        private val recycler: AutoplayRecyclerView,
        private val muted: Boolean,
        private val looped: Boolean
) : (String, Boolean) -> Unit {

    override fun invoke(url: String, hls: Boolean) = playUrl(url, hls)

    fun playUrl(url: String, hls: Boolean) {
        // Does nothing once the recycler is closing, so late results start no player.
        if (!recycler.closing) {
            val httpFactory = e.g.a.c.h1.q("YOUR_APPLICATION_ID", null)
            val mediaSource = if (hls) {
                HlsMediaSource.Factory(httpFactory)
                        .createMediaSource(Uri.parse(url))
            } else {
                // progressive source with default extractors, no DRM and default load error handling
                e.g.a.c.d1.u(Uri.parse(url), httpFactory, e.g.a.c.a1.f(), c.a, e.g.a.c.h1.r(), null, 1048576, null)
            }
            val ctx = recycler.context
            // A new player is created for every URL.
            val player = recycler.createPlayer(ctx, muted, looped)

            val playerDelegate = recycler.playerDelegate
            // The blocked view receives the player through its own fields and listener list; the
            // normal view takes it through setPlayer.
            if (playerDelegate.blocked) {
                val blockedPlayer = playerDelegate.blockedPlayer
                // release the previously attached player before switching
                blockedPlayer.player?.let {
                    it.I()
                    blockedPlayer.player = null
                }
                blockedPlayer.player = player
                player.f_2.add(blockedPlayer)
                blockedPlayer.videoView.player = player
            } else {
                playerDelegate.normalPlayer.setPlayer(player)
            }

            // Prepares the source without resetting position or state, then starts playing as soon
            // as it is ready.
            player.H(mediaSource, false, false)
            player.n(true)

            Log.v("Autoplay", "Playing raw url now: $url")
        }
    }
}
