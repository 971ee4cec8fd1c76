/*
 * Handles a video result for one cache key. A result is used only when it is non-null and carries
 * a URL; all other results are dropped without notice. The poster then runs on the recycler's main
 * handler. It stores the key and URL in galdalioUrlCache and plays the URL as an HLS stream.
 */
package app.ui

import android.util.Log
import app.ui.content.ResultListener
import app.ui.content.VideoPlayerResult
import com.evveno.android.AutoplayRecyclerView

class GaldalioUrlListener(
    private val recycler: AutoplayRecyclerView,
    private val key: String,
    private val player: RawUrlPlayer
) : ResultListener {

    override fun onResult(result: VideoPlayerResult?) {
        if (result != null) {
            val url = result.url
            if (url != null) {
                Log.v("Autoplay", "Galdalio URL received: $key -> ${result.url}")
                // Posting puts the cache write and the playback on the handler's thread, whatever
                // thread delivered the result.
                recycler.mainHandler.post(UrlResultPoster(url, this, result))
            }
        }
    }

    class UrlResultPoster (private val url: String, private val listener: GaldalioUrlListener, result: VideoPlayerResult) : Runnable {

        override fun run() {
            listener.recycler.galdalioUrlCache.put(listener.key, url)
            listener.player.playUrl(url, true)
        }
    }
}
