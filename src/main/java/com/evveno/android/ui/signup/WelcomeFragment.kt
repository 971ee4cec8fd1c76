/*
 * Plays a bundled raw video full screen, muted of controls and zoomed to fill, while hiding the
 * system bars around it. onViewCreated runs first in the fragment lifecycle and sets the
 * background colour and immersive flags. onActivityCreated then builds a progressive media source
 * from the raw resource, creates the player, binds it to the PlayerView and starts playback.
 * onPause and onResume only toggle playWhenReady. onStop keeps the layout flags but stops hiding
 * the bars, and onDestroy releases the player.
 */
package com.evveno.android.ui.signup

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.signup.PlayerEventListener
import com.evveno.android.model.appmodel.ColorBuilder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.pixplicity.themeable.ColorType
import edson.alvarez.R

class WelcomeFragment : Fragment(R.layout.welcome_fragment) {

    /**
     * Holds the player between lifecycle callbacks; it is null before onActivityCreated and after
     * onDestroy, so each use goes through a null-safe call.
     */
    var player: SimpleExoPlayer? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Open the raw welcome video and create a data source factory.
        val rawResourceDataSource = RawResourceDataSource(requireContext())
        val rawAssetUri = RawResourceDataSource.buildRawResourceUri(R.raw.welcome_video)
        // Opening the data source is what gives it a uri; the media source below reads that uri,
        // which is null before open() and would make the !! throw.
        rawResourceDataSource.open(DataSpec(rawAssetUri))
        val userAgent = "example.app 1.2.2-27"
        val defaultDataSourceFactory = DefaultDataSourceFactory(
            requireContext(), userAgent
        )

        // Configured but not passed to the media source.
        DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
        val mediaSource = ProgressiveMediaSource.Factory(defaultDataSourceFactory)
            .createMediaSource(rawResourceDataSource.uri!!)

        val pb = requireView().findViewById<ProgressBar>(R.id.pb_busy)
        pb.visibility = View.VISIBLE

        // Create a Player instance; the one of an earlier view is released first.
        player?.release()
        player = SimpleExoPlayer.Builder(requireContext()).build()
        player!!.addListener(PlayerEventListener(this))
        // Both reset flags are true, so playback starts at position zero with any earlier playlist
        // state cleared.
        player?.prepare(mediaSource, true, true)
        player?.repeatMode = Player.REPEAT_MODE_OFF
        // Binding the player to the view lets it render the video surface; the settings that
        // follow hide controls and artwork.
        requireView().findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.pv_media).player = player

        requireView().findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.pv_media).useController = false
        requireView().findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.pv_media).setUseArtwork(false)
        // ZOOM keeps the video's aspect ratio and crops whichever dimension overflows, so the view
        // is filled without letterboxing.
        requireView().findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.pv_media).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        player?.playWhenReady = true
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            player?.release()
            player = null
        } catch (e: Exception) { }
    }

    override fun onPause() {
        super.onPause()
        // Pausing without release keeps the playback position, so onResume continues from the same
        // frame.
        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    override fun onStop() {
        super.onStop()
        // Only the layout flags stay set, so the bars can reappear while content still lays out
        // behind them. The view still exists here, because onDestroyView comes after onStop.
        val layout = requireView().findViewById<FrameLayout>(R.id.fullscreen_content)
        layout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        val layout = requireView().findViewById<FrameLayout>(R.id.fullscreen_content)
        // IMMERSIVE_STICKY hides the status and navigation bars; a swipe shows them briefly, and
        // then they hide again.
        layout.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
