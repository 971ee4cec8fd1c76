/*
 * Lists the current user's chat channels from Firestore in a RecyclerView, through a ChatsAdapter
 * that is given this fragment as its ChatActionListener. onActivityCreated builds the query and
 * the adapter and starts listening, and onDestroyView stops the adapter, so each view owns one
 * live listener. Participant ids reported back through setParticipants go to ProfilesViewModel and
 * to unread counting, and the profiles it publishes are pushed into the adapter. Deleting a chat
 * does not remove it but flags it archived for this user. The status text shows loading and empty
 * states until refresh hides it.
 */
package com.evveno.android.ui.profile_conversations

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.viewmodel.UnreadViewModel
import app.repository.hide
import app.repository.show
import app.conversation.ChatActionListener
import app.conversation.ConversationFragmentArgs
import app.profile.conversations.nav.ConversationDeleteFailureListener
import app.profile.conversations.nav.ConversationDeleteSuccessListener
import app.profile.conversations.nav.ConversationsFragmentArgs
import app.publicprofile.ProfilesViewModel
import com.evveno.android.model.firestore.Chat
import com.evveno.android.ui.conversation.ChatsAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import edson.alvarez.R
import kotlinx.android.synthetic.main.conversations_fragment.*

class ConversationsFragment : Fragment(R.layout.conversations_fragment), ChatActionListener {

    private val navArgs by navArgs<ConversationsFragmentArgs>()
    private lateinit var adapter: ChatsAdapter
    private lateinit var appRef: DocumentReference

    private val viewModel by viewModels<ProfilesViewModel>()
    private val unreadViewModel by activityViewModels<UnreadViewModel>()

    companion object {
        const val DEFAULT_COUNT = 0

        // Static accessor for the adapter. It throws while the lateinit adapter is still unset,
        // which is the case before onActivityCreated has run.
        @JvmStatic
        fun getAdapter(fragment: ConversationsFragment) = fragment.adapter
    }

    // This is skipped when the fragment is not attached, since getString and the synthetic view
    // need a host.
    fun showStatus(@StringRes status: Int) {
        if(isAdded) {
            tv_status.text = getString(status)
            tv_status.show()
        }
    }

    override fun refresh() {
        if(isAdded)
            // The null-safe call tolerates the synthetic view not existing at the time of the
            // call.
            tv_status?.hide()
    }

    override fun openThread(myId: String, chatId: String, chat: Chat) {
        // The shared unread count is lowered before leaving, because opening the thread reads it.
        if(chat.isUnread(myId)) {
            unreadViewModel.decrement()
        }

        // The other participant is the first user id that differs from the current user. This
        // throws when users is null or contains no other id.
        chat.users!!.first { it != userArgs.userId }.let { otherUserId ->
            findNavController().navigate(
                    R.id.conversationFragment,
                    ConversationFragmentArgs(otherUserId, chatId).toBundle()
            )
        }
    }

    override fun showChatOptions(chatId: String, chat: Chat) {

        AlertDialog.Builder(requireContext())
                .setMessage(R.string.delete_chat)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.bt_delete, DialogInterface.OnClickListener { _, _ ->

                    val userId = userArgs.userId
                    // With SetOptions.merge the nested map only sets archived.<userId> to true, so
                    // other fields and other users' archived flags on the channel stay as they
                    // are. The outcome is reported to the success and failure listeners.
                    appRef
                            .collection("channels")
                            .document(chatId)
                            .set(mapOf("archived" to mapOf(userId to true)), SetOptions.merge())
                            .addOnSuccessListener(
                                    ConversationDeleteSuccessListener(this@ConversationsFragment)
                            )
                            .addOnFailureListener(
                                    ConversationDeleteFailureListener(this@ConversationsFragment)
                            )

                }).show()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rv_conversations.layoutManager = LinearLayoutManager(context)
        showStatus(R.string.message_loading_chats)

        // All channels live under one fixed document of the chats collection, so every query here is
        // scoped to this app.
        appRef = FirebaseFirestore
                .getInstance()
                .collection("chats")
                .document("sampleartist")

        // The user id is read from the navigation arguments, and queries, adapter ownership and
        // archiving all use it.
        val userId = userArgs.userId

        // The query selects channels whose users array contains this id, sorted by last_received
        // with the newest first. FirestoreRecyclerOptions maps each document to a Chat.
        if(isAdded) {

            /**
             * In this query we should also make sure the chat was not archived before...
             */

            val base = appRef.collection("channels")
                    .whereArrayContains("users", userId)
                    .orderBy("last_received", Query.Direction.DESCENDING)

            val options = FirestoreRecyclerOptions.Builder<Chat>()
                    .setQuery(base, Chat::class.java)
                    .build()

            adapter = ChatsAdapter(
                    options,
                    userId,
                    this
            )

            rv_conversations.adapter = adapter
            rv_conversations.setHasFixedSize(false)
            // startListening attaches the snapshot listener that feeds live query results to the
            // adapter.
            adapter.startListening()
            adapter.notifyDataSetChanged()

        }

        viewModel.profiles.observe(viewLifecycleOwner, Observer {
            // Elvis binds tighter than >=, so a null results list becomes -1 and is skipped. An
            // empty list gives 0 >= 0, so the adapter still receives it.
            if (it.data?.results?.size ?: -1 >= 0 && this.isAdded) {
                adapter.profiles = it.data?.results
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each new view builds and starts its own adapter in onActivityCreated.
        adapter.stopListening()
    }

    override fun setParticipants(userIds: List<String>) {
        // An empty participant list means the user has no chats, so the empty message replaces the
        // loading one.
        if(userIds.isEmpty()) {
            showStatus(R.string.error_no_chats_yet)
        } else {
            // Ids are published as one comma-joined string, for example ["a","b"] becomes "a,b".
            viewModel.username.value = userIds.joinToString(",")
            // Unread chats are counted from the adapter's current snapshots, from the point of
            // view of the adapter's user.
            unreadViewModel.countUnread(adapter.snapshots, adapter.currentUserId)
        }
    }

    private val userArgs: ConversationsFragmentArgs
    get() = this.navArgs
}
