/*
 * Shows one comment's replies: the parent comment is bound into a header view, its replies fill a
 * RecyclerView through SubCommentsAdapter, and a text box at the bottom posts new replies. All
 * wiring happens in onActivityCreated, which reads the navigation args and observes
 * CommentViewModel LiveData for the profile, the post result and the refresh state. A reply is
 * posted by setting replyTo and then postRequest, and the postResult observer inserts the returned
 * reply at the top of the list. Load-more and pull-to-refresh both call loadSubComments with a
 * page size of 25. The fragment also serves as the adapter's CommentActionListener for the ban and
 * delete menu actions.
 */
package com.evveno.android.ui.content_details

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.avatar.AvatarBinder
import app.comment.ui.CommentActionListener
import app.comment.ui.CommentViewModel
import app.comment.ui.CommentsLoadedRunnable
import app.comment.ui.CommentsObserver
import app.comment.ui.SubCommentsAdapter
import app.comment.ui.SubCommentsFragmentArgs
import app.content.FavoriteViewModel
import app.repository.ContentRepository
import app.repository.ViewUtils
import app.theme.ThemeIcon
import app.ui2.ConsumableValue
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.data.common.Resource
import com.evveno.android.data.analytics.Analytics
import com.evveno.android.data.api.Api
import com.evveno.android.model.ContentComment
import com.evveno.android.model.ContentCommentsResponse
import com.evveno.android.model.UserRole
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.toFormattedComment
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import edson.alvarez.R
import kotlinx.android.synthetic.main.content_details_fragment.*
import org.koin.android.ext.android.inject
import java.util.Objects

/**
 * Uses the content details layout: the parent comment sits in li_comment, the replies in
 * rv_comments and the reply box in text_input_container.
 */
class SubCommentsFragment : BaseFragment(R.layout.content_details_fragment),
    CommentActionListener {

    /**
     * Scoped to this fragment, so loaded replies and post state are cleared with it;
     * favoriteViewModel is scoped to the activity and shared with its other fragments.
     */
    private val commentViewModel by viewModels<CommentViewModel>()
    private val favoriteViewModel by activityViewModels<FavoriteViewModel>()
    private val args by navArgs<SubCommentsFragmentArgs>()
    private val contentRepository by inject<ContentRepository>()

    /**
     * Tapping your own avatar, meaning the id matches the loaded profile, opens your profile.
     * Another user's avatar opens the public profile only when the role equals the FAN name; other
     * roles do nothing. Until the profile loads, the id is null, so every tap takes the else
     * branch.
     */
    private val onAvatarClick: (userId: String, role: String?) -> Unit = { userId, role ->
        if (userId == commentViewModel.profile.value?.data?.id) {
            findNavController().navigate(
                R.id.myProfileFragment
            )
        } else {
            if (role == UserRole.FAN.name) {
                findNavController().navigate(
                    R.id.publicProfileFragment,
                    bundleOf("userId" to userId)
                )
            }
        }
    }

    /**
     * Pages from the number of replies shown, in pages of 25. Example: with 25 replies shown, the
     * next request starts at offset 25. Each loaded page grows the shown list, so the next click
     * asks for the page after it.
     */
    private val onLoadMoreClick: (comment: ContentComment) -> Unit = { comment ->
        commentViewModel.loadSubComments(
            args.comment.id,
            adapter.comments.size, 25
        ).observe(
            viewLifecycleOwner,
            CommentsObserver(
                this,
                comment
            )
        )
    }

    /**
     * Assigned in onActivityCreated; onLoadMoreClick, onAction and the observers all read it, so
     * none of them may run before that assignment.
     */
    lateinit var adapter: SubCommentsAdapter
    /**
     * Starts at the count from args and is raised by one after each successful post, so the header
     * count stays current without a reload.
     */
    private var subCommentCount: Long = 0L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let { ViewUtils.setAdjustResize(it) }

        Analytics.selectSubComments(
            firebaseAnalytics,
            repository.userId ?: "4ee94c05-2264-4cd2-8e85-9b643797c1dc",
            args.comment
        )

        // The openKeyboard nav argument decides whether the screen opens with the keyboard up on
        // the reply box.
        if (args.openKeyboard) ViewUtils.showKeyboard(et_message)
        else ViewUtils.hideKeyboard(et_message)

        text_input_container.visibility = View.VISIBLE
        // On every layout change of the reply box, the list's bottom padding is set to the box's
        // measured height, so the last reply can scroll clear of the box.
        text_input_container.addOnLayoutChangeListener { v, _ , _ , _ , _ , _ , _ , _ ,_  ->
            rv_comments.setPadding(
                rv_comments.paddingLeft, rv_comments.paddingTop, rv_comments.paddingRight,
                v.measuredHeight
            )
        }

        ib_send.setOnClickListener {
            val message = et_message.text.toString()
            val normalized = ViewUtils.normalize(message)
            // A null from normalize sends nothing. replyTo is set before postRequest, so the
            // parent is already in place when the request value changes.
            normalized?.let { msg ->
                commentViewModel.replyTo.value = args.comment
                commentViewModel.postRequest.value = ConsumableValue(msg)
            }
        }

        rv_comments.layoutManager = LinearLayoutManager(context)

        adapter = SubCommentsAdapter(onAvatarClick, onLoadMoreClick, this)
        // The list starts with the replies already carried in the nav args. Later pages from
        // load-more are counted against this list's size.
        adapter.setComments(args.comment.subComments)
        adapter.parent = args.comment
        rv_comments.adapter = adapter

        // Bind the parent comment shown above the replies
        val itemComment = li_comment
        // Fills the header with the parent comment, formatted with the text view's own context.
        itemComment.findViewById<TextView>(R.id.tv_text).text = args.comment.toFormattedComment(itemComment.findViewById<TextView>(R.id.tv_text).context)
        AvatarBinder.bindUserAvatar(itemComment.findViewById<ImageView>(R.id.iv_avatar), user = args.comment.user)

        itemComment.findViewById<CAButton>(R.id.bt_comments_count).text =
            ViewUtils.formatCount(args.comment.subCommentsCount)
        // The header count and subCommentCount both start from the parent's subCommentsCount.
        subCommentCount = args.comment.subCommentsCount

        // The header hides its reply button, nested reply list and load-more button, because the
        // replies are shown in rv_comments below it.
        ViewUtils.gone(itemComment.findViewById<View>(R.id.bt_reply))
        ViewUtils.gone(itemComment.findViewById<View>(R.id.rv_subcomments))
        ViewUtils.gone(itemComment.findViewById<View>(R.id.bt_load_more))

        val likeButton = itemComment.findViewById<CAButton>(R.id.bt_likes_count)
        // Hidden only when likesEnabled is explicitly false; a null content or null flag leaves
        // the button visible.
        likeButton.visibility = if (args.content?.likesEnabled == false) View.GONE else View.VISIBLE

        likeButton.setOnClickListener {
            commentViewModel.toggleLike(
                args.comment.id,
                args.comment.likedByMe
            )
            // Redraws right after toggleLike from the repository's liked and unliked id sets,
            // without waiting for a result to arrive.
            updateLikeButton(likeButton)
        }

        updateLikeButton(likeButton)

        val params = rv_comments.layoutParams as FrameLayout.LayoutParams
        // Indents the replies by 69 dp under the parent. Example: at density 2.0 the margin is 138
        // px. The cast requires rv_comments to sit in a FrameLayout.
        params.marginStart = (69 * Resources.getSystem().displayMetrics.density).toInt()
        rv_comments.layoutParams = params


        commentViewModel.profile.observe(viewLifecycleOwner) {
            it.data?.let { profile ->
                AvatarBinder.bindProfileAvatar(
                    text_input_container.findViewById<ImageView>(R.id.iv_avatar),
                    profile
                )
                // Admins get the hide menu on the replies.
                adapter.isAdmin = profile.role.isAdmin()
                // A full refresh is used because the admin flag can change the menu on every
                // visible reply.
                adapter.notifyDataSetChanged()
            }
        }

        ViewUtils.observeResource(commentViewModel.postResult, viewLifecycleOwner) {
            // LOADING locks the send button so a reply cannot be sent twice while a post is in
            // flight.
            when (it.status) {
                LoadStatus.LOADING -> {
                    ib_send.isEnabled = false
                    progress_post_comment.show()
                }
                LoadStatus.SUCCESS -> {
                    progress_post_comment.hide()
                    et_message.setText("")
                    et_message.clearFocus()
                    ViewUtils.hideKeyboard(et_message)
                    ib_send.isEnabled = true

                    // Example: a header showing 4 goes to 5 for each successful post.
                    subCommentCount++
                    itemComment.findViewById<CAButton>(R.id.bt_comments_count).text = ViewUtils.formatCount(subCommentCount)
                    it.data?.let { comment ->
                        adapter.comments.add(0, comment)
                        adapter.notifyItemInserted(0)
                        rv_comments.smoothScrollToPosition(0)
                        ViewUtils.gone(tv_empty)
                    } ?: run {
                        commentViewModel.retry()
                    }
                }
                // Re-enables sending and shows the server message, or a fixed fallback text when
                // there is none.
                LoadStatus.ERROR -> {
                    progress_post_comment.hide()
                    ib_send.isEnabled = true

                    Snackbar.make(
                        sr_layout,
                        it.message ?: "error post comment",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // The swipe spinner follows refreshState, showing only while it is LOADING.
        commentViewModel.refreshState.observe(viewLifecycleOwner) { state ->
            sr_layout.isRefreshing = state.status == LoadStatus.LOADING
        }

        // Places the refresh spinner so it ends at toolbar_height_tall, below the tall toolbar.
        sr_layout.setProgressViewOffset(
            true,
            0,
            resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall)
        )
        // A refresh asks for the first page, offset 0 and 25 items. Each result is handed to
        // CommentsLoadedRunnable through rv_comments.post, which queues it on the UI thread.
        sr_layout.setOnRefreshListener {
            commentViewModel.loadSubComments(
                args.comment.id,
                0, 25
            ).observe(
                viewLifecycleOwner,
                object : Observer<Resource<ContentCommentsResponse>> {
                    override fun onChanged(t: Resource<ContentCommentsResponse>?) {
                        rv_comments.post(
                            CommentsLoadedRunnable(this@SubCommentsFragment, t)
                        )
                    }
                })
        }
        // Only a failed favorite change gives feedback here; the other states are ignored.
        favoriteViewModel.favoriteState.observe(viewLifecycleOwner) { state ->
            when (state?.status) {
                LoadStatus.ERROR -> {
                    Snackbar.make(
                        sr_layout,
                        R.string.error_like,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // Shows the like count and icon, taking pending local like/unlike changes into account
    private fun updateLikeButton(likeButton: CAButton?) {
        val liked = args.comment.likedByMe
        val localChange: Boolean
        // Checked in order, so an id present in likedCommentIds wins over unlikedCommentIds. Example:
        // likesCount 7 in likedCommentIds shows 8 with the unlike icon, in unlikedCommentIds shows 6 with
        // the like icon, and in neither shows 7 with the icon chosen by likedByMe.
        val count: Long? = when {
            contentRepository.likedCommentIds.indexOfKey(args.comment.id) >= 0 -> {
                localChange = true
                (args.comment.likesCount ?: 0) + 1
            }
            contentRepository.unlikedCommentIds.indexOfKey(args.comment.id) >= 0 -> {
                localChange = false
                // Keeps the shown count from going below zero when the stored count is already 0;
                // a null likesCount counts as 0 here and in the likedCommentIds branch.
                if ((args.comment.likesCount ?: 0).toInt() != 0) {
                    (args.comment.likesCount ?: 0) - 1
                } else 0
            }
            else -> {
                localChange = liked
                args.comment.likesCount
            }
        }
        likeButton?.text = ViewUtils.formatCount(count)
        likeButton?.setIcon(
            if (localChange) {
                ThemeIcon.ICON_UNLIKE
            } else {
                ThemeIcon.ICON_LIKE
            }
        )
    }

    /**
     * Sets the toolbar and the themed background color once the view exists; the rest of the
     * wiring waits for onActivityCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(true)
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
    }

    /**
     * Dispatches on the menu item id picked on a reply; ids other than ban and delete fall through
     * with no effect.
     */
    override fun onAction(comment: ContentComment, action: Int, position: Int) {
        when (action) {
            R.id.action_ban -> {
                if (comment.user.role != UserRole.FAN) {
                    Toast.makeText(
                        requireContext(),
                        "Cannot ban other moderators",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            R.id.action_delete -> {
                // Deletion asks for confirmation first; the positive button uses the bt_hide
                // label.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.delete_comment_confirm)
                    .setPositiveButton(R.string.bt_hide) { _, _ ->
                        Objects.requireNonNull(commentViewModel.getService())
                        // Sends the reply id as a string together with its parent id, using 0 when
                        // parentCommentId is null, and wraps the call as LiveData.
                        val result = ViewUtils.toLiveData(
                            Api.service.deleteSubcomment(
                                comment.id.toString(),
                                comment.parentCommentId ?: 0
                            )
                        )
                        ViewUtils.observeResource(result, viewLifecycleOwner) { res ->
                            when (res.status) {
                                LoadStatus.SUCCESS -> {
                                    // The result can arrive after the fragment is detached, so
                                    // isAdded guards all view and context access. On success the
                                    // reply is marked hidden, its row is redrawn and retry() is
                                    // called.
                                    if (isAdded) {
                                        comment.hidden = true
                                        adapter.notifyItemChanged(position)
                                        commentViewModel.retry()
                                    }
                                }
                                LoadStatus.ERROR -> {
                                    // Shows the error toast only while the fragment is still
                                    // attached, since requireContext() needs a context.
                                    if (isAdded) {
                                        Toast.makeText(
                                            requireContext(),
                                            R.string.error_delete_comment,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }
    }
}
