package app.ui.content

/**
 * Receives the stream lookup outcome, or null when no usable result arrived.
 */
interface ResultListener {
    fun onResult(result: VideoPlayerResult?)
}
