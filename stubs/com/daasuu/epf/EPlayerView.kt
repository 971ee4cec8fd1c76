// Stand-in for ExoPlayerFilter's EPlayerView (not served here): a FrameLayout with a SurfaceView showing a SimpleExoPlayer, no GL filtering.
package com.daasuu.epf

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import com.daasuu.epf.filter.GlFilter
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.exoplayer2.video.VideoSize

class EPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), VideoListener {

    private val surfaceView = SurfaceView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var player: SimpleExoPlayer? = null
    private var scaleType = PlayerScaleType.RESIZE_FIT_WIDTH
    private var videoAspect = 0f

    /** The filter asked for; kept only, as nothing is drawn through GL here. */
    var glFilter: GlFilter? = null
        private set

    /** Shows [player] (releasing the one shown before) and sizes the view to its video. */
    fun setSimpleExoPlayer(player: SimpleExoPlayer?): EPlayerView {
        this.player?.let {
            it.removeVideoListener(this)
            it.clearVideoSurfaceView(surfaceView)
            it.release()
        }
        this.player = player
        player?.addVideoListener(this)
        player?.setVideoSurfaceView(surfaceView)
        return this
    }

    /**
     * Only stores the filter, and the video still goes unfiltered to the plain SurfaceView; the
     * library's EPlayerView renders through a GLSurfaceView and applies the filter to each frame.
     */
    fun setGlFilter(filter: GlFilter) {
        glFilter = filter
    }

    fun setPlayerScaleType(playerScaleType: PlayerScaleType) {
        scaleType = playerScaleType
        requestLayout()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        videoAspect = if (videoSize.height == 0) 0f else videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        when {
            videoAspect <= 0f -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            scaleType == PlayerScaleType.RESIZE_FIT_WIDTH -> super.onMeasure(exactly(width), exactly((width / videoAspect).toInt()))
            scaleType == PlayerScaleType.RESIZE_FIT_HEIGHT -> super.onMeasure(exactly((height * videoAspect).toInt()), exactly(height))
            else -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
}
