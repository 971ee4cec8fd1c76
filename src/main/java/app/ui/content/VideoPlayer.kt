package app.ui.content

import android.content.Context
import android.os.Handler
import java.io.InputStream
import java.util.Scanner
import org.json.JSONArray
import org.json.JSONObject

/**
 * Requests the URLs to play for a resource from the CDN.
 *
 * @param context the context of the player
 * @param handler the handler the request is posted to
 * @param resourceUri the resource url to fetch video URLs from
 * @param listener the listener for the request's results
 */
class VideoPlayer(val context: Context,
                  private val handler: Handler,
                  private val resourceUri: String?,
                  val listener: ResultListener) {

    /**
     * The full class name serves as the log tag.
     */
    val tag: String = VideoPlayer::class.java.name

    /**
     * Post the request for the CDN service urls to the handler.
     */
    private fun load(resourceUri: String?, handler: Handler) {
        // The request asks for viewable broadcasts with HLS as the only preset.
        val requestJSON = JSONObject()
        requestJSON.put("resourceUri", resourceUri)
        requestJSON.put("broadcastState", "viewable")
        val criteria = JSONArray()
        criteria.put(JSONObject().put("preset", "hls"))
        requestJSON.put("criteria", criteria)
        // The request is posted to the handler rather than run here, so it runs on the handler's
        // thread.
        handler.post(CdnRequestTask(this@VideoPlayer, requestJSON))
    }


    /**
     * Read the whole stream and return it as a string.
     *
     * @param networkStream the stream to read
     * @return the stream as a string
     */
    fun readStream(networkStream: InputStream): String {
        val scanner = Scanner(networkStream)
        // The \A delimiter matches only at input start, so next() returns the whole stream as one
        // token.
        scanner.useDelimiter("\\A")
        // An empty stream yields an empty string instead of an exception.
        val result = if (scanner.hasNext()) scanner.next() else ""
        // Closing the scanner also closes the underlying stream.
        scanner.close()
        return result
    }

    init {
        // Construction itself starts the request, so creating the object is enough to load.
        load(resourceUri, handler)
    }

    enum class PlayerState {
        CONSTRUCTION,
        CONSTRUCTION_DONE,
        ERROR
    }
}
