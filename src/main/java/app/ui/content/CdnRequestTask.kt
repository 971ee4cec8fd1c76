/*
 * Requests a content stream from a CDN endpoint and reports the outcome to the client's listener.
 * run calls doCdnRequest, which sends a POST when a body is given, or a plain GET otherwise, and
 * returns the status code with the response text. run then parses that text as JSON. onResponse
 * checks the JSON for the required objects. It passes a VideoPlayerResult in the construction-done
 * state, or null when the text is missing, fails to parse, or lacks those objects.
 */
package app.ui.content

import edson.alvarez.BuildConfig
import android.os.Build
import android.util.Log
import android.util.Pair
import org.json.JSONObject
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

internal class CdnRequestTask(private val client: VideoPlayer, private val body: JSONObject?) : Runnable {
    override fun run() {
        val result = doCdnRequest(CDN_URL, body)
        Log.d("VideoPlayer", "doCDNRequest(): second pair ${result.second}")
        // A null response text or a parse error both leave json null, which makes onResponse
        // report null.
        val json = result.second?.let {
            try {
                JSONObject(it)
            } catch (exc: Exception) {
                Log.e("VideoPlayer", "Error message: " + result.second)
                null
            }
        }
        onResponse(result, json)
    }

    // Sends the request (POST when a body is given) and returns the response code with the response text
    private fun doCdnRequest(url: String, body: JSONObject?): Pair<Int, String?> {
        val headers = HashMap<String, String>()
        headers["Accept"] = "application/vnd.galdalio.cdn.v2+json"
        val libVersion = "lib 0.9.19 (" + client.context.packageName
        val versionName = client.context.packageManager.getPackageInfo(client.context.packageName, 0).versionName
        // The app's version name is added after a space only when it is non-empty; otherwise the
        // header ends at the package name.
        headers["X-Galdalio-ClientVersion"] = if (!versionName.isNullOrEmpty()) "$libVersion $versionName" else libVersion
        headers["X-Galdalio-ClientPlatform"] = "Android " + Build.VERSION.RELEASE
        headers["X-Galdalio-ApplicationId"] = APPLICATION_ID
        // With no body, the method stays null, the write block below is skipped, and the
        // connection keeps HttpURLConnection's default GET.
        val method: String? = if (body != null) "POST" else null
        var bytes: ByteArray? = null
        if (body != null) {
            bytes = body.toString().toByteArray(Charsets.UTF_8)
            headers["Content-Type"] = "application/json"
        }
        // These defaults are returned when an exception stops the exchange early, so a code of 0
        // means no response was read.
        var responseCode = 0
        var response = ""
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            for ((key, value) in headers) {
                conn.setRequestProperty(key, value)
            }
            // The connect timeout is 10 seconds and the read timeout is 20 seconds.
            conn.connectTimeout = 10000
            conn.readTimeout = 20000
            conn.useCaches = false
            if (method != null && !method.equals("GET", ignoreCase = true)) {
                conn.requestMethod = method
                conn.doOutput = true
                val out: OutputStream = conn.outputStream
                if (bytes != null) {
                    out.write(bytes)
                }
                out.close()
            }
            conn.connect()
            responseCode = conn.responseCode
            // Only status 200 reads the normal stream. Every other code, including other 2xx
            // codes, reads the error stream.
            response = if (responseCode == HttpURLConnection.HTTP_OK) {
                client.readStream(conn.inputStream)
            } else {
                client.readStream(conn.errorStream)
            }
            // A non-2xx status is only logged. The code and text are still returned to run.
            if (responseCode < 200 || responseCode >= 300) {
                Log.w(client.tag, "response code: $responseCode")
            }
            conn.disconnect()
        } catch (exc: Exception) {
            Log.w(client.tag, "Exception in communication: $exc")
        }
        return Pair(responseCode, response)
    }

    private fun onResponse(result: Pair<Int, String?>, json: JSONObject?) {
        val code = result.first
        if (json != null) {
            val broadcast = json.optJSONObject("broadcast")
            val contentRequest = json.optJSONObject("match")
            val matchFor = json.optJSONObject("matchFor")
            // All three objects must be present. Only the match's url and the broadcast's width
            // and height reach the result, and the opt getters supply defaults for missing fields.
            if (broadcast != null && contentRequest != null && matchFor != null) {
                val broadcastId = broadcast.optString("id")
                val width = broadcast.optInt("width")
                val height = broadcast.optInt("height")
                val resourceUri = contentRequest.optString("resourceUri")
                val url = contentRequest.optString("url")
                Log.d("VideoPlayer", "onResult(): url = $url")
                client.listener.onResult(
                    VideoPlayerResult(
                        url = url,
                        height = height,
                        width = width,
                        state = VideoPlayer.PlayerState.CONSTRUCTION_DONE
                    )
                )
            } else {
                client.listener.onResult(null)
            }
        } else {
            client.listener.onResult(null)
        }
    }

    companion object {
        private const val CDN_URL = BuildConfig.STANDIN_URL + "cdn/contentRequests"
        private const val APPLICATION_ID = "YOUR_APPLICATION_ID"
    }
}
