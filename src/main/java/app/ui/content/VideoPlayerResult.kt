package app.ui.content

/**
 * Carries the stream URL, the broadcast's width and height, and an optional player state.
 */
data class VideoPlayerResult(
    val url: String,
    val height: Int,
    val width: Int,
    val state: VideoPlayer.PlayerState?
)
