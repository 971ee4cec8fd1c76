/*
 * startStream opens the broadcast's live chat, builds the player, and has VideoPlayer resolve the
 * stream on a dedicated background thread. The resolved URL is posted back to the main thread and
 * played as HLS. Sending is wired only after the viewer's own profile refresh succeeds, because
 * every comment and heart carries that profile's picture, name, id, role and premium flag.
 * onDestroyView releases the player and stops the background thread, so both live only as long as
 * the view.
 */
package com.evveno.android.ui.stream

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.myprofile.MyProfileViewModel
import app.repository.ViewUtils
import app.ui.content.ResultListener
import app.ui.content.VideoPlayer
import app.ui.content.VideoPlayerResult
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.model.Content
import com.evveno.android.model.Profile
import com.evveno.android.model.firestore.NewLiveComment
import com.evveno.android.ui.add_content.live_stream.BroadcastFragment
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.firebase.firestore.FieldValue
import com.pixplicity.themeable.views.CAImageButton
import edson.alvarez.R

/**
 * The watch-stream destination (argument `content`, a live item): plays the broadcast's stream and shows its live
 * chat, where the viewer comments and sends hearts.
 */
class WatchStreamFragment : BroadcastFragment(R.layout.watch_stream_fragment) {

    private val myProfileViewModel: MyProfileViewModel by viewModels()
    private var player: SimpleExoPlayer? = null
    /**
     * The thread that serves VideoPlayer's stream lookup; it is quit in onDestroyView.
     */
    private var cdnThread: HandlerThread? = null

    override fun startStream() {
        // The content argument must carry a link; a missing content or link throws here.
        val link = requireNotNull(requireArguments().getParcelable<Content>("content")?.link)
        // The live chat is the broadcast's, named by the last part of its resource link.
        openChat(link.trimEnd('/').substringAfterLast('/'))
        player = SimpleExoPlayer.Builder(requireContext()).build().also {
            requireView().findViewById<PlayerView>(R.id.player_view).player = it
        }
        val cdn = HandlerThread("cdn-request").also { cdnThread = it; it.start() }
        val main = Handler(Looper.getMainLooper())
        // VideoPlayer works through a handler on the background thread, and its result is posted
        // to the main looper because the player was built on the main thread and is driven from
        // there.
        VideoPlayer(requireContext(), Handler(cdn.looper), link, object : ResultListener {
            override fun onResult(json: VideoPlayerResult?) {
                // A null result leaves the player idle.
                json?.let { main.post { play(it.url) } }
            }
        })
        myProfileViewModel.profileRefreshResult.observe(viewLifecycleOwner, Observer { resource ->
            if (resource?.status == LoadStatus.SUCCESS) resource.data?.let(::enableSending)
        })
        // Starts the refresh whose successful result calls enableSending.
        myProfileViewModel.setRefreshing(true)
    }

    private fun play(url: String) {
        player?.apply {
            // The URL is loaded as an HLS source over HTTP; prepare and playWhenReady then start
            // playback without a further call.
            setMediaSource(HlsMediaSource.Factory(DefaultHttpDataSourceFactory("YOUR_APPLICATION_ID"))
                .createMediaSource(MediaItem.fromUri(Uri.parse(url))))
            prepare()
            playWhenReady = true
        }
    }

    /** The viewer's comments and hearts go to the live chat under [me]. */
    private fun enableSending(me: Profile) {
        // One sender serves both buttons: a null text is sent as a heart with isLike set, and any
        // other text as a comment; the server sets the timestamp. threadId must be non-null when a
        // button is pressed, or the non-null assertion throws.
        val send = { text: String? ->
            liveComments(chatViewModel.threadId!!).add(NewLiveComment(text, me.imageUrl.orEmpty(), me.username.orEmpty(),
                me.id, me.role, FieldValue.serverTimestamp(), isLike = text == null, isPremium = me.isPremium == true))
        }
        val field = requireView().findViewById<EditText>(R.id.et_message)
        requireView().findViewById<CAImageButton>(R.id.ib_send).setOnClickListener {
            // Text is sent, trimmed, only when normalize returns a value, and the field is cleared
            // only then.
            ViewUtils.normalize(field.text.toString())?.let { text ->
                send(text.trim())
                field.setText("")
            }
        }
        requireView().findViewById<CAImageButton>(R.id.ib_like).setOnClickListener { send(null) }
    }

    override fun onDestroyView() {
        // Nulling the player makes a play that is still queued on the main thread do nothing.
        player?.release()
        player = null
        // quitSafely lets messages already queued on the lookup thread run before the thread
        // stops.
        cdnThread?.quitSafely()
        super.onDestroyView()
    }
}
