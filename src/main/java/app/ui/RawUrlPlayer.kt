/*
 * Starts playback of a URL in the autoplay list, called as a (url, hls) function or through
 * playUrl. Nothing happens once the recycler is closing. Otherwise it builds an HLS or progressive
 * media source over an HTTP data source. It gets a new player from the recycler with this
 * instance's mute and loop flags. The player goes to the blocked or the normal player view,
 * depending on the delegate's blocked flag, and is then prepared and started.
 */
package app.ui

import android.net.Uri
import android.util.Log
import com.evveno.android.AutoplayRecyclerView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

class RawUrlPlayer(
        private val recycler: AutoplayRecyclerView,
        private val muted: Boolean,
        private val looped: Boolean
) : (String, Boolean) -> Unit {

    override fun invoke(url: String, hls: Boolean) = playUrl(url, hls)

    fun playUrl(url: String, hls: Boolean) {
        if (!recycler.closing) {
            val httpFactory = DefaultHttpDataSourceFactory("YOUR_APPLICATION_ID", null)
            // hls true builds the HLS source from a Uri, false builds a progressive source from a
            // MediaItem; both read through the same HTTP factory.
            val mediaSource = if (hls) {
                HlsMediaSource.Factory(httpFactory)
                        .createMediaSource(Uri.parse(url))
            } else {
                // progressive source with default extractors, no DRM and default load error handling
                ProgressiveMediaSource.Factory(httpFactory, DefaultExtractorsFactory()).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
            }
            // A new player is created on every call, so each URL gets its own player instance.
            val player = recycler.createPlayer(recycler.context, muted, looped)

            val playerDelegate = recycler.playerDelegate
            // The blocked flag is read at call time, so the new player goes to whichever view is
            // active now.
            if (playerDelegate.blocked) {
                // releases the previously attached player before switching
                playerDelegate.blockedPlayer.setSimpleExoPlayer(player)
            } else {
                playerDelegate.normalPlayer.player = player
            }

            // The player was just created, so both reset flags being false leaves no earlier
            // position or state to keep.
            player.prepare(mediaSource, false, false)
            // playWhenReady true makes playback start as soon as the source reaches the ready
            // state.
            player.playWhenReady = true

            Log.v("Autoplay", "Playing raw url now: $url")
        }
    }
}
