/*
 * Sends each ImageReader that reports a new image into a channel, launching a coroutine because
 * send may suspend and the callback cannot.
 */
package app.camera

import android.media.ImageReader
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ImageAvailableListener(
        private val channel: SendChannel<ImageReader>
) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        GlobalScope.launch { channel.send(reader) }
    }
}
