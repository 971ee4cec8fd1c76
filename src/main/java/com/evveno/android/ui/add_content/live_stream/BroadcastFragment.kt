/*
 * Runs the admin's live screen: it sets up the chat list and scroll button, then starts a
 * broadcaster behind a countdown. When the broadcaster reports its broadcast id, openChat stores
 * the id in the chat view model and publishes Firestore options for that broadcast's comments. The
 * observer on those options builds a new adapter each time and attaches it to the list.
 * onDestroyView cancels the countdown and stops the broadcast if one was started.
 */
package com.evveno.android.ui.add_content.live_stream

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.conversation.ToPublicProfileDirections
import app.livestream.ui.BroadcastCountdown
import app.livestream.ui.HeartSpawner
import app.livestream.ui.LiveChatViewModel
import app.livestream.ui.NewItemObserver
import app.livestream.ui.ScrollStateListener
import app.livestream.ui.ScrollToBottomClickListener
import com.evveno.android.model.firestore.LiveComment
import com.evveno.android.ui.BaseFragment
import com.evveno.android.ui.stream.LiveCommentsAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.galdalio.broadcaster.Broadcaster
import com.google.firebase.firestore.FirebaseFirestore
import com.pixplicity.themeable.views.CAImageButton
import edson.alvarez.R
import feature.addcontent.AddContentSharedViewModel

/**
 * The live screen: the live chat with its floating hearts, auto-scroll and scroll button. Here the admin's broadcast
 * goes live after a countdown; [com.evveno.android.ui.stream.WatchStreamFragment] plays one instead.
 */
open class BroadcastFragment(@LayoutRes layout: Int = R.layout.broadcast_fragment) : BaseFragment(layout) {

    /**
     * Set only in startStream, which is why onDestroyView checks isInitialized before stopping it.
     */
    lateinit var broadcaster: Broadcaster
    var commentsAdapter: LiveCommentsAdapter? = null
    protected val chatViewModel: LiveChatViewModel by viewModels()
    private val sharedViewModel by activityViewModels<AddContentSharedViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rv_messages)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addOnScrollListener(ScrollStateListener(this))
        view.findViewById<CAImageButton>(R.id.ibt_scroll).setOnClickListener(ScrollToBottomClickListener(this))
        // Each new options value replaces the adapter, so reopening a chat rebuilds the list
        // instead of updating the old adapter.
        chatViewModel.messages.observe(viewLifecycleOwner) { options ->
            commentsAdapter = LiveCommentsAdapter(options, { userId, _ ->
                findNavController().navigate(ToPublicProfileDirections(userId))
            }, HeartSpawner(this)).also {
                it.registerAdapterDataObserver(NewItemObserver(this))
                list.adapter = it
            }
        }
        // Runs after the observer is registered, so options that openChat publishes later reach
        // the list.
        startStream()
    }

    /** Counts down, then goes live with the custom data add content left; the chat opens once the broadcast has its id. */
    protected open fun startStream() {
        broadcaster = Broadcaster(requireContext(), object : Broadcaster.Observer {
            override fun onBroadcastIdAvailable(broadcastId: String) {
                // The id can arrive late; isAdded skips the call once the fragment is no longer
                // attached.
                if (isAdded) openChat(broadcastId)
            }
        })
        broadcaster.setCustomData(sharedViewModel.description)
        // The timer is kept in the view model so onDestroyView can cancel it, and isCounting marks
        // that a countdown is running.
        chatViewModel.timer = BroadcastCountdown(this, COUNTDOWN_MILLIS, COUNTDOWN_MILLIS, 100).start()
        chatViewModel.isCounting = true
    }

    /** Shows the live comments of broadcast [threadId], oldest first. */
    protected fun openChat(threadId: String) {
        chatViewModel.threadId = threadId
        // Comments are ordered by timestamp ascending. The lifecycle owner lets the adapter listen
        // only while the view's lifecycle is active.
        chatViewModel.messages.value = FirestoreRecyclerOptions.Builder<LiveComment>()
            .setQuery(liveComments(threadId).orderBy("timestamp"), LiveComment::class.java)
            .setLifecycleOwner(viewLifecycleOwner)
            .build()
    }

    /**
     * Every broadcast's comments sit under the same fixed document, keyed by the thread id.
     */
    protected fun liveComments(threadId: String) =
        FirebaseFirestore.getInstance().collection("chats").document("sampleartist")
            .collection("live").document(threadId).collection("comments")

    /** Shows the scroll button while the chat is scrolled up from its newest comment; true when it shows. */
    fun updateScrollButtonVisibility(): Boolean {
        // canScrollVertically(1) is true while content remains below, meaning the newest comment
        // is out of view.
        val scrolledUp = requireView().findViewById<RecyclerView>(R.id.rv_messages).canScrollVertically(1)
        requireView().findViewById<CAImageButton>(R.id.ibt_scroll).visibility = if (scrolledUp) View.VISIBLE else View.GONE
        return scrolledUp
    }

    override fun onDestroyView() {
        // Stops the countdown and the broadcast together with the view, so neither keeps running
        // once the view is gone.
        chatViewModel.timer?.cancel()
        chatViewModel.isCounting = false
        if (::broadcaster.isInitialized) broadcaster.stopBroadcast()
        super.onDestroyView()
    }

    private companion object {
        const val COUNTDOWN_MILLIS = 4000L
    }
}
