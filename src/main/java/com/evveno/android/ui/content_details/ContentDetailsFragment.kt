/*
 * Shows one content item's comment thread: a paged list, a text box for posting top-level comments
 * or replies, and per-comment actions such as like, reply, edit, delete and opening profiles.
 * Almost all wiring happens in onActivityCreated. There it feeds the content id to
 * CommentViewModel, builds a CommentsAdapter from the handler lambdas declared at the end of the
 * class, and observes the view model's LiveData to update views. Posting runs from the send button
 * through postRequest, and the outcome comes back through postResult. The adapter is attached to
 * the RecyclerView only once profile data arrives, because admin controls depend on the viewer's
 * role.
 */
package com.evveno.android.ui.content_details

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui2.ConsumableValue
import app.ui2.ObserverAdapter
import app.avatar.AvatarBinder
import com.evveno.android.data.common.LoadStatus
import app.repository.setAdjustResize
import app.repository.hideKeyboard
import app.repository.ViewUtils.hideView
import app.repository.ViewUtils.normalize
import app.repository.nonNullObserve
import app.repository.showKeyboard
import app.repository.ViewUtils.toResourceLiveData
import app.comment.ui.CommentActionListener
import app.comment.ui.CommentViewModel
import app.comment.ui.CommentsAdapter
import app.comment.ui.ContentDetailsFragmentArgs
import app.comment.ui.ScrollToPositionRunnable
import app.comment.ui.SubCommentsObserver
import app.comment.ui.ToSubCommentsFragment
import app.content.FavoriteViewModel
import com.evveno.android.data.analytics.Analytics
import com.evveno.android.data.api.Api
import com.evveno.android.model.ContentComment
import com.evveno.android.model.UserRole
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAConstraintLayout
import com.pixplicity.themeable.views.CAEditText
import com.pixplicity.themeable.views.CAImageButton
import com.pixplicity.themeable.views.CAProgress
import com.pixplicity.themeable.views.CARecyclerView
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class ContentDetailsFragment :
    BaseFragment(R.layout.content_details_fragment),
    CommentActionListener {

    companion object {
        private const val TAG = "ContentDetailsFragment"
    }

    /**
     * Scoped to this fragment, so the comment list, reply target and post state live only as long
     * as this screen does.
     */
    private val commentViewModel: CommentViewModel by viewModels()
    /**
     * Shared with the activity, so favorite state is read from the same instance other screens
     * use.
     */
    private val favoriteViewModel: FavoriteViewModel by activityViewModels()
    private val navArgs: ContentDetailsFragmentArgs by navArgs<ContentDetailsFragmentArgs>()

    /**
     * Assigned in onActivityCreated, before any observer or handler that reads it can run;
     * touching it earlier throws.
     */
    lateinit var commentAdapter: CommentsAdapter

    /**
     * Increased by one for each successful post in the postResult observer.
     */
    private var postCount: Long = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            setAdjustResize(it)
        }
        // Analytics always gets a user id; when the repository has none, the fixed literal below
        // is sent instead.
        val userId = repository.userId
            ?: "4ee94c05-2264-4cd2-8e85-9b643797c1dc"
        Analytics.selectComments(
            firebaseAnalytics,
            userId,
            navArgs.content
        )
        // The caller can ask for the keyboard to open on arrival, for example when the screen is
        // entered to write a comment.
        if (navArgs.openKeyboard) {
            showKeyboard(requireView().findViewById(R.id.et_message))
        } else {
            hideKeyboard(requireView().findViewById(R.id.et_message))
        }
        hideView(requireView().findViewById(R.id.li_comment))
        requireView().findViewById<ViewGroup>(R.id.text_input_container).apply {
            // The whole input area is gone when comments are disabled on the content, so no post
            // can be started.
            visibility = if (navArgs.content.commentsEnabled) View.VISIBLE else View.GONE
            // Each time the input container lays out, the recycler's bottom padding is set to the
            // container's measured height. This keeps the last comments scrollable above the input
            // box as it grows or shrinks.
            addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                requireView().findViewById<CARecyclerView>(R.id.rv_comments).setPadding(
                    requireView().findViewById<CARecyclerView>(R.id.rv_comments).paddingLeft,
                    requireView().findViewById<CARecyclerView>(R.id.rv_comments).paddingTop,
                    requireView().findViewById<CARecyclerView>(R.id.rv_comments).paddingRight,
                    view.measuredHeight
                )
            }
        }
        requireView().findViewById<CAImageButton>(R.id.ib_send).setOnClickListener {
            // normalize returns null for input that should not be sent, and in that case nothing
            // is posted and no analytics event fires.
            normalize(
                requireView().findViewById<CAEditText>(R.id.et_message).text.toString()
            )
                ?.let {
                    // Wrapping the text in ConsumableValue lets the post request be handled once,
                    // and not replayed when observers re-subscribe. Blank input never reaches
                    // here, because normalize filters it out.
                    commentViewModel.postRequest.value = ConsumableValue(it)
                    val userId = repository.userId
                        ?: "4ee94c05-2264-4cd2-8e85-9b643797c1dc"
                    Analytics.postComment(
                        firebaseAnalytics,
                        userId,
                        navArgs.content
                    )
                }
        }
        requireView().findViewById<CATextView>(R.id.tv_reply_to)
            .setOnClickListener {
                // Tapping the reply banner cancels the reply, and the replyTo observer then hides
                // the banner.
                commentViewModel.replyTo.value = null
            }
        requireView().findViewById<CARecyclerView>(R.id.rv_comments).layoutManager =
            LinearLayoutManager(context)
        // Setting the content id is what makes the view model load comments for this content, so
        // it must happen before pagedComments is observed.
        commentViewModel.contentId.value = navArgs.content.id
        commentAdapter = CommentsAdapter(
            navArgs.content,
            refreshAction,
            profileClickHandler,
            editCommentHandler,
            likeHandler,
            replyHandler,
            this
        )
        // Each new page list ends any pull-to-refresh spinner, replaces the adapter's list and
        // toggles the empty-state text.
        commentViewModel.pagedComments.observe(viewLifecycleOwner, Observer {
            Log.d(TAG, "onActivityCreated(): ${it.size}")
            requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout).isRefreshing = false
            this.commentAdapter.submitList(it)
            requireView().findViewById<CATextView>(R.id.tv_empty).visibility =
                if (it.size > 0) View.GONE else View.VISIBLE
            // Scroll to the comment given in the arguments, if it is in the list
            if (navArgs.commentId != -1) {
                val comment = it.find { navArgs.commentId == it.id }
                if (comment != null) {
                    val position = it.indexOf(comment)

                    requireView().findViewById<CARecyclerView>(R.id.rv_comments).postDelayed(
                        ScrollToPositionRunnable(position, this@ContentDetailsFragment, it), 1000
                    )
                }
            }
        })
        commentViewModel.profile.observe(viewLifecycleOwner, Observer {
            // Updates arrive without profile data while loading, so nothing is bound until data is
            // present.
            if (it.data != null) {
                AvatarBinder.bindProfileAvatar(
                    requireView().findViewById<CAConstraintLayout>(
                        R.id.text_input_container
                    )
                        .findViewById<ImageView>(R.id.iv_avatar),
                    it.data
                )
                // Admin controls show for the ADMIN, CREATOR1 and CREATOR2 roles, and for no other
                // role.
                commentAdapter.showAdminControls =
                    commentViewModel.profile.value?.data?.role.let { role ->
                        role == UserRole.ADMIN || role == UserRole.CREATOR1 ||
                                role == UserRole.CREATOR2
                    }
                // The adapter is attached here rather than where it is built, so the list first
                // appears with showAdminControls already set.
                requireView().findViewById<CARecyclerView>(R.id.rv_comments).adapter =
                    commentAdapter
            }
        })
        commentViewModel.replyTo.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                requireView().findViewById<CATextView>(R.id.tv_reply_to).visibility =
                    View.GONE
            } else {
                requireView().findViewById<CATextView>(R.id.tv_reply_to).visibility =
                    View.VISIBLE
                // A null username falls back to a single space, so the bold span below still has
                // one character to cover.
                val replyText = getString(
                    R.string.reply_to,
                    it.user.username ?: " "
                )
                val spannable = SpannableString(replyText)
                // The bold span covers the last username-length characters of the text, which
                // assumes the string resource puts the name at the end. With "ana", the final 3
                // characters are bolded; with no username, only the final one is.
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    replyText.length - (it.user.username?.length ?: 1),
                    replyText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                requireView().findViewById<CATextView>(R.id.tv_reply_to).text = spannable
                // Starting a reply moves focus to the message box and opens the keyboard.
                requireView().findViewById<CAEditText>(R.id.et_message).let {
                    showKeyboard(it)
                }
            }
        })
        // ObserverAdapter wraps the handler for the ConsumableValue-based result stream, so each
        // post outcome is handled once.
        commentViewModel.postResult.observe(viewLifecycleOwner, ObserverAdapter { result ->
            when (result.status) {
                // On success the input is reset and the send button is re-enabled. What happens
                // next depends on whether this post was a reply.
                LoadStatus.SUCCESS -> {
                    requireView().findViewById<CAProgress>(R.id.progress_post_comment).hide()
                    requireView().findViewById<CAEditText>(R.id.et_message).setText("")
                    requireView().findViewById<CAEditText>(R.id.et_message).clearFocus()
                    hideKeyboard(requireView().findViewById<CAEditText>(R.id.et_message))
                    requireView().findViewById<CAImageButton>(R.id.ib_send).isEnabled = true
                    postCount++
                    if (commentViewModel.replyTo.value != null) {
                        loadSubCommentsHandler(commentViewModel.replyTo.value!!)
                        commentViewModel.replyTo.value = null
                    } else {
                        if (result.data != null) {
                            // A returned top-level comment is put at the top through the adapter's
                            // local list and scrolled into view without reloading the pages. With
                            // no returned comment, the whole list is reloaded instead.
                            commentAdapter.localSubComments.add(0, result.data)
                            commentAdapter.notifyItemInserted(0)
                            requireView().findViewById<CARecyclerView>(R.id.rv_comments)
                                .smoothScrollToPosition(0)
                            hideView(requireView().findViewById<CATextView>(R.id.tv_empty))
                        } else {
                            commentViewModel.retry()
                        }
                    }
                }
                LoadStatus.LOADING -> {
                    // Disabling send during the request keeps a second tap from posting the same
                    // text twice.
                    requireView().findViewById<CAImageButton>(R.id.ib_send).isEnabled = false
                    requireView().findViewById<CAProgress>(R.id.progress_post_comment).show()
                }
                LoadStatus.ERROR -> {
                    requireView().findViewById<CAProgress>(R.id.progress_post_comment).hide()
                    requireView().findViewById<CAImageButton>(R.id.ib_send).isEnabled = true
                    Snackbar.make(
                        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout),
                        result.message ?: "error post comment",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        })
        commentViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout).isRefreshing =
                it.status == LoadStatus.LOADING
        })
        // The spinner is offset by the tall toolbar height, so it appears below the toolbar
        // instead of behind it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout).setProgressViewOffset(
            true, 0, resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout).setOnRefreshListener {
            commentViewModel.retry()
        }

        // Only failures are shown here; other favorite states are ignored on this screen.
        favoriteViewModel.favoriteState.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it.status) {
                    LoadStatus.ERROR -> {
                        Snackbar.make(
                            requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout),
                            R.string.error_like,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(true)
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
    }

    /**
     * Called by the adapter for a comment's menu action, with the comment and its adapter
     * position.
     */
    override fun onAction(
        model: ContentComment,
        actionId: Int,
        position: Int
    ) {
        when (actionId) {
            R.id.action_ban -> {
                // Only the FAN role counts as bannable here; for any other role a toast is shown.
                if (model.user.role != UserRole.FAN) {
                    Toast.makeText(requireContext(), "Cannot ban other moderators", Toast.LENGTH_LONG)
                        .show()
                }
            }
            R.id.action_delete -> {
                // Deletion needs a confirmation first, and the request is sent only from the
                // positive button.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.delete_comment_confirm)
                    .setPositiveButton(R.string.bt_hide) { _, _ ->
                        commentViewModel
                            .deleteComment(model.id)
                            .nonNullObserve(viewLifecycleOwner) {
                                when (it.status) {
                                    LoadStatus.SUCCESS -> {
                                        // The result can arrive after the fragment is detached,
                                        // and the isAdded check stops view and context access in
                                        // that case.
                                        if (this.isAdded) {
                                            // The row is marked hidden and redrawn right away, and
                                            // then the list is reloaded from the server.
                                            model.hidden = true
                                            commentAdapter.notifyItemChanged(position)
                                            commentViewModel.retry()
                                        }
                                    }
                                    LoadStatus.ERROR -> {
                                        if (this.isAdded) {
                                            Toast.makeText(
                                                requireContext(),
                                                R.string.error_delete_comment,
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    }
                                }
                            }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }
    }

    /**
     * Used by the adapter to re-run the current comment page load; nothing happens if there is no
     * result yet.
     */
    private val refreshAction: () -> Unit = {
        commentViewModel.commentsResult.value?.refresh?.invoke()
    }

    /**
     * Tapping your own avatar opens your profile, and tapping another FAN opens their public
     * profile. Taps on other users with any other role do nothing.
     */
    private val profileClickHandler: (id: String, role: String) -> Unit = { id, role ->
        if (id == commentViewModel.profile.value?.data?.id) {
            findNavController().navigate(R.id.myProfileFragment)
        } else {
            if (role == UserRole.FAN.name) {
                findNavController().navigate(R.id.publicProfileFragment, bundleOf("userId" to id))
            }
        }
    }

    /**
     * Opens the sub-comments screen with the final flag set to true, unlike replyHandler, which
     * passes false.
     */
    private val editCommentHandler: (ContentComment, Int) -> Unit = { comment, _ ->
        findNavController().navigate(ToSubCommentsFragment(navArgs.content, comment, true))
    }

    /**
     * The current likedByMe value goes to toggleLike, and the row is redrawn right away without
     * waiting for the request.
     */
    private val likeHandler: (comment: ContentComment, position: Int) -> Unit =
        { model, position ->
            commentViewModel.toggleLike(model.id, model.likedByMe)
            commentAdapter.notifyItemChanged(position)
        }

    /**
     * When the comment has a next-page URI, sub-comments are fetched from it directly. Otherwise
     * the view model loads them starting at the comment's current sub-comment count, with 2 as the
     * third argument. SubCommentsObserver then handles the result for that comment.
     */
    private val loadSubCommentsHandler: (comment: ContentComment) -> Unit = {
        val nextSubCommentsUri = it.nextSubCommentsUri
        (if (nextSubCommentsUri != null)
            Api
                .service
                .getSubComments(nextSubCommentsUri)
                .toResourceLiveData()
        else
            commentViewModel.loadSubComments(it.id, it.subComments.size, 2))
            .observe(viewLifecycleOwner, SubCommentsObserver(this, it))
    }

    /**
     * Opens the sub-comments screen for the tapped comment, with the final flag set to false.
     */
    private val replyHandler: (comment: ContentComment) -> Unit = {
        findNavController().navigate(ToSubCommentsFragment(navArgs.content, it, false))
    }
}
