/*
 * Shows a one-to-one chat between the signed-in user and the user named in the navigation
 * arguments, stored in a Firestore "channels" collection under one fixed document in "chats".
 * onActivityCreated loads both profiles through their view models. When the current user's profile
 * arrives, it either opens the thread given in the arguments or queries for a channel holding both
 * ids, and that query's listeners then call back into createChannel, setupMessages or onLoadError.
 * setupMessages binds a live Firestore-backed adapter to the message list and wires sending, and
 * each send writes the message and merges a summary onto the channel document. appRef must be set
 * in onActivityCreated before any of this runs, because every path is built from it.
 */
package com.evveno.android.ui.conversation

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarBinder
import app.conversation.ConversationFailureListener
import app.conversation.ConversationFragmentArgs
import app.conversation.ConversationFragmentDirections
import app.conversation.LastReadFailureListener
import app.conversation.LastReadSuccessListener
import app.conversation.ProfileClickListener
import app.conversation.ThreadQuerySuccessListener
import app.conversation.ThreadUpdateFailureListener
import app.conversation.ThreadUpdatedListener
import app.myprofile.MyProfileViewModel
import app.publicprofile.PublicProfileViewModel
import app.repository.ViewUtils.hideKeyboard
import app.repository.setOnEditorAction
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.model.Profile
import com.evveno.android.model.firestore.ChatSend
import com.evveno.android.model.firestore.Message
import com.evveno.android.model.firestore.MessageSend
import com.evveno.android.ui.BaseFragment
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.pixplicity.themeable.views.CAConstraintLayout
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CAImageButton
import com.pixplicity.themeable.views.CARecyclerView
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class ConversationFragment : BaseFragment(R.layout.conversation_fragment) {

    /**
     * Supplies userId, which is the other user and is required, and threadId, which is an optional
     * channel id.
     */
    private val args: ConversationFragmentArgs by navArgs()

    private val myProfileViewModel: MyProfileViewModel by viewModels()

    private val publicProfileViewModel: PublicProfileViewModel by viewModels()

    /**
     * Filled in by the profile observers and read by createChannel; both stay null until their
     * loads succeed.
     */
    var myProfile: Profile? = null
    var otherProfile: Profile? = null
    /**
     * Null until setupMessages first runs, so the lifecycle callbacks below start or stop it only
     * once it exists.
     */
    var messagesAdapter: MessagesAdapter? = null

    /**
     * Assigned in onActivityCreated; calling setupMessages, createChannel, markRead or
     * saveLastMessage before then throws UninitializedPropertyAccessException.
     */
    lateinit var appRef: DocumentReference

    fun setupMessages(myId: String, otherId: String, channelId: String) {
        // The ordered query puts the oldest message at position 0 and appends new ones at the end;
        // a separate CollectionReference is kept because a Query cannot add documents.
        val msgsRef =
                appRef.collection("channels").document(channelId)
                        .collection("thread").orderBy("timestamp", Query.Direction.ASCENDING)
        val threadRef = appRef.collection("channels").document(channelId).collection("thread")

        val options =
                FirestoreRecyclerOptions.Builder<Message>()
                        .setQuery(msgsRef, Message::class.java)
                        .build()

        // The adapter of an earlier setup stops listening before this one replaces it.
        messagesAdapter?.stopListening()
        messagesAdapter =
                MessagesAdapter(
                        myId,
                        options
                )
        val mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // Runs whenever the adapter reports inserted items, from the first snapshot as well as
        // from later messages; each call scrolls to the inserted position and rewrites this user's
        // lastRead time.
        messagesAdapter?.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        super.onItemRangeInserted(positionStart, itemCount)
                        // The snapshot callback can arrive after the fragment is detached, where
                        // requireView would throw, so it returns early.
                        if (!isAdded) return
                        requireView()
                                .findViewById<CARecyclerView>(R.id.rv_messages)
                                .scrollToPosition(positionStart)

                        markRead(channelId, myId)
                    }
                }
        )

        // The layout manager and adapter are attached before startListening, so the first
        // snapshot's inserts already have a list to land in.
        requireView().findViewById<CARecyclerView>(R.id.rv_messages).layoutManager = mLayoutManager
        requireView().findViewById<CARecyclerView>(R.id.rv_messages).adapter =
                messagesAdapter
        messagesAdapter?.startListening()

        // Undoes the disable in onActivityCreated now that a thread reference exists.
        requireView().findViewById<CAImageButton>(R.id.ib_send).isEnabled = true

        requireView()
                .findViewById<CAImageButton>(R.id.ib_send)
                .setOnClickListener(
                        object : View.OnClickListener {

                            override fun onClick(v: View) {
                                sendMessage(myId, otherId, channelId, threadRef)
                            }
                        }
                )

        // The keyboard action on the message field sends exactly like the button; both capture
        // this call's ids, and a later setup replaces both handlers with its own.
        setOnEditorAction(requireView().findViewById<CAEditText>(R.id.et_message)) {
                    sendMessage(myId, otherId, channelId, threadRef)
                }
    }

    /**
     * Takes the field's text with surrounding whitespace removed and sends nothing if it is empty,
     * so "   " is ignored while "  hi " is stored as "hi".
     */
    private fun sendMessage(
            myId: String,
            otherId: String,
            channelId: String,
            threadRef: CollectionReference
    ) {
        requireView().findViewById<AppCompatEditText>(R.id.et_message).apply {

            val message: String = text.toString().trim()

            if (message.isNotEmpty()) {
                // Adds the message to the channel's thread
                threadRef
                        .add(
                                MessageSend(
                                        message = message,
                                        senderId = myId,
                                        receiverId = otherId,
                                        timestamp = FieldValue.serverTimestamp()
                                )
                        )
                // Stores the last message text and time on the channel document, which the
                // channel list can show without reading the thread.
                saveLastMessage(channelId, message)
                // The field is cleared at once, without waiting for either write to finish.
                setText("")
            }
        }
    }

    /**
     * The nested map merges as lastRead.<userId>, so only this user's entry changes and the other
     * user's read time in the same map is kept; the merge also creates the channel document if it
     * is missing.
     */
    private fun markRead(channelId: String, userId: String) {
        if (!isAdded) return
        appRef.collection("channels").document(channelId).set(
                mapOf("lastRead" to mapOf(userId to FieldValue.serverTimestamp())),
                SetOptions.merge()
        )
                .addOnSuccessListener(LastReadSuccessListener)
                .addOnFailureListener(LastReadFailureListener)
    }

    /**
     * Merging touches only last_message and last_received, leaving users, names, images and
     * lastRead as they were.
     */
    private fun saveLastMessage(channelId: String, message: String) {
        appRef.collection("channels").document(channelId).set(
                mapOf("last_message" to message, "last_received" to FieldValue.serverTimestamp()),
                SetOptions.merge()
        )
                .addOnSuccessListener(ThreadUpdatedListener)
                .addOnFailureListener(ThreadUpdateFailureListener)
    }

    /**
     * Order matters here: sending is disabled and appRef is set before the observers are
     * registered, because their callbacks build Firestore paths from appRef.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hideKeyboard(activity)

        setupToolbar(
                true,
                title = getString(R.string.window_title_conversation)
        )

        // Sending stays disabled until the conversation is loaded
        requireView().findViewById<CAImageButton>(R.id.ib_send).isEnabled = false

        val db = FirebaseFirestore.getInstance()
        appRef = db.collection("chats").document("sampleartist")

        // Setting the username starts the public profile load; requireNotNull throws
        // IllegalArgumentException if the argument is null.
        publicProfileViewModel.username.value = requireNotNull(args.userId)

        // we listen to changes to other users
        publicProfileViewModel.profile.observe(viewLifecycleOwner, Observer { resource ->
            if (resource?.status == LoadStatus.SUCCESS) {
                val profile = resource?.data
                if (profile != null) {
                    // Stored even when the view is gone, so createChannel can still read the other
                    // user's name and image.
                    otherProfile = profile
                    if (isAdded) {
                        AvatarBinder.bindProfileAvatar(requireView().findViewById<ImageView>(R.id.iv_avatar), profile)
                        requireView().findViewById<CATextView>(R.id.tv_other_user_display_name).text =
                                profile.username
                        requireView().findViewById<CAConstraintLayout>(R.id.view_other_user)
                                .setOnClickListener(ProfileClickListener(this, profile))
                    }
                }
            }
        })

        // listen to changes in the current user
        myProfileViewModel.setRefreshing(true)
        // Every SUCCESS emission runs the channel setup again, so a profile that loads more than
        // once builds a new adapter and listener each time, stopping the one before.
        myProfileViewModel.profileRefreshResult.observe(viewLifecycleOwner, Observer { resource ->
            if (resource == null) return@Observer
            when (resource.status) {
                LoadStatus.SUCCESS -> {
                    val profile = resource.data
                    myProfile = profile
                    if (isAdded && profile != null) {
                        AvatarBinder.bindProfileAvatar(requireView().findViewById<ImageView>(R.id.iv_avatar_mine), profile)
                    }
                    val channelId = args.threadId
                    if (channelId != null) {
                        // the channel is known: open its thread right away
                        val myId = resource.data!!.id
                        if (isAdded) {
                            setupMessages(myId, args.userId, channelId)
                        }
                        // Records the open right away, so the channel is marked read even when the
                        // thread has no messages to trigger the insert observer.
                        markRead(channelId, resource.data!!.id)
                    } else {
                        // look for an existing channel between both users
                        val myId = resource.data!!.id
                        val otherId = args.userId
                        // whereIn compares each array by its whole value and order, so both
                        // orderings are listed; this matches a users array of exactly [myId,
                        // otherId] or [otherId, myId] and misses any array with extra entries,
                        // while limit(1) returns at most one channel.
                        appRef.collection("channels")
                                .whereIn("users", listOf(listOf(myId, otherId), listOf(otherId, myId)))
                                .limit(1)
                                .get()
                                .addOnSuccessListener(ThreadQuerySuccessListener(this, myId, otherId))
                                .addOnFailureListener(ConversationFailureListener(this))
                    }
                }
                // The snackbar is anchored to profile_container in the activity, not to this
                // fragment's view.
                LoadStatus.ERROR -> {
                    if (isAdded) {
                        Snackbar.make(
                                requireActivity().findViewById<View>(R.id.profile_container),
                                R.string.profile_error_fetching,
                                Snackbar.LENGTH_SHORT
                        )
                                .show()
                    }
                }
                else -> Unit
            }
        })
    }

    /**
     * On the first attach the adapter is still null, so this does nothing; it restarts an adapter
     * kept from before when the same instance attaches again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        messagesAdapter?.startListening()
    }

    /**
     * Stops the snapshot listener so it does not keep receiving messages while the fragment is
     * detached.
     */
    override fun onDetach() {
        super.onDetach()

        messagesAdapter?.stopListening()
    }

    /**
     * Called by the failure listeners; it always logs, and when the fragment is added it shows a
     * long snackbar and pops this screen off the back stack.
     */
    fun onLoadError(e: Exception) {
        Log.e("Conversation", "Error", e)
        if (isAdded) {
            Snackbar.make(
                    requireView().findViewById<ConstraintLayout>(R.id.rootView),
                    R.string.error_loading_chat,
                    Snackbar.LENGTH_LONG
            )
                    .show()
            findNavController().popBackStack()
        }
    }

    /**
     * The users list is written as [myId, otherId], one of the two orders the lookup query
     * accepts, so a later search between the same pair finds this channel.
     */
    fun createChannel(myId: String, otherId: String) {
        val channel = ChatSend(
                users = arrayListOf(myId, otherId),
                userNames = hashMapOf(
                        myId to myProfile?.username,
                        otherId to otherProfile?.username
                ),
                userImageUrls = hashMapOf(
                        myId to myProfile?.imageUrl,
                        otherId to otherProfile?.imageUrl
                ),
                last_received = FieldValue.serverTimestamp()
        )
        // userNames and userImageUrls are read from whichever profiles have loaded by now; a null
        // otherProfile stores a null username and image for the other user.
        val docRef = appRef.collection("channels").add(channel)
        // add completes with the new DocumentReference, whose generated id becomes the channel id
        // passed to setupMessages.
        docRef
                .addOnSuccessListener { newChannel ->
                    setupMessages(myId, otherId, newChannel.id)
                }
                .addOnFailureListener(ConversationFailureListener(this))
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
