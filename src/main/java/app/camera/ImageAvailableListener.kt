package app.camera

import android.media.ImageReader
import e0.a.v1.e_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ImageAvailableListener(
        private val channel: e_2<ImageReader>
) : ImageReader.OnImageAvailableListener {
    /**
     * Sending may suspend, so it runs in a coroutine rather than blocking the image callback.
     */
    override fun onImageAvailable(reader: ImageReader) {
        GlobalScope.launch { channel.c(reader) }
    }
}
