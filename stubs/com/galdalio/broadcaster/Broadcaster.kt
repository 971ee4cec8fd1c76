// Stand-in for the Galdalio broadcaster library (camera capture and streaming are a device and a server, not had here):
// startBroadcast() opens a live broadcast on the video service (POST galdalio/broadcasts with the custom data and the
// display rotation), which puts its content item live so viewers can watch; stopBroadcast() ends it. No frames are sent.
package com.galdalio.broadcaster

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import edson.alvarez.BuildConfig
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import kotlin.concurrent.thread

class Broadcaster(context: Context, private val observer: Observer) {

    /** Told on the main thread the id the service gave the broadcast. */
    interface Observer {
        fun onBroadcastIdAvailable(broadcastId: String)
    }

    private val main = Handler(context.mainLooper ?: Looper.getMainLooper())
    private val client = OkHttpClient()
    private var rotation = 0
    private var customData: String? = null
    @Volatile private var broadcastId: String? = null

    fun setRotation(rotation: Int) {
        this.rotation = rotation
    }

    /** What the service keeps with the broadcast (Base64 JSON): the content item it makes live. */
    fun setCustomData(data: String?) {
        customData = data
    }

    fun startBroadcast() {
        val form = FormBody.Builder().add("customData", customData.orEmpty()).add("rotation", rotation.toString()).build()
        thread(name = "broadcaster") {
            try {
                client.newCall(Request.Builder().url(BASE_URL + "broadcasts").post(form).build()).execute().use { response ->
                    val body = response.body!!.string()
                    if (response.isSuccessful) {
                        val id = JSONObject(body).getString("id")
                        broadcastId = id
                        main.post { observer.onBroadcastIdAvailable(id) }
                    } else {
                        Log.w(TAG, "Going live failed: ${response.code} $body")
                    }
                }
            } catch (e: IOException) {
                Log.w(TAG, "Going live failed", e)
            }
        }
    }

    /** Ends a started broadcast; its content item is then no longer live. */
    fun stopBroadcast() {
        val id = broadcastId ?: return
        broadcastId = null
        thread(name = "broadcaster") {
            try {
                client.newCall(Request.Builder().url(BASE_URL + "broadcasts/$id/end").post(FormBody.Builder().build()).build())
                    .execute().close()
            } catch (e: IOException) {
                Log.w(TAG, "Ending the broadcast failed", e)
            }
        }
    }

    private companion object {
        const val BASE_URL = BuildConfig.STANDIN_URL + "galdalio/"
        const val TAG = "Broadcaster"
    }
}
