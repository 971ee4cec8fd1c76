/*
 * Shows a paged feed of content for the id passed in the navigation arguments, and turns each user
 * action on a feed item into navigation, a dialog or a view-model call. The feed view model is
 * keyed by that id and scoped to this fragment, while the membership and favorite view models are
 * shared at activity scope. Each new paged list goes to the adapter, stops the swipe spinner and
 * posts a scroll restore. The profile and premium-membership observers change adapter flags and
 * then rebind every row. Refreshes come from swipes, deletes and every onResume.
 */
package com.evveno.android.ui.content

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import app.billing.transform.BillingViewModel
import app.content.ContentFragmentArgs
import app.content.ContentViewModel
import app.content.FavoriteViewModel
import app.content.IdViewModelFactory
import app.content.RestoreScrollRunnable
import app.content.ToContentDetailsFragmentDirections
import app.content.ToEditContentFragmentDirections
import app.content.ToLikesOverviewFragmentDirections
import app.content.ToPrineZoFragmentDirections
import app.content.ToWatchStreamFragmentDirections
import app.feed.content.view.ContentActionListener
import app.feed.content.view.ContentCallback
import app.repository.ViewUtils
import app.repository.ViewUtils.observeNonNull
import com.evveno.android.data.common.Resource.Status
import app.ui.content.ContentAdapter
import app.ui2.GridSpacingDecoration
import com.evveno.android.MainActivity
import com.evveno.android.data.analytics.Analytics
import com.evveno.android.model.Content
import com.evveno.android.model.ContentType
import com.evveno.android.model.FeedContentComment
import com.evveno.android.model.User
import com.evveno.android.model.UserRole
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.appmodel.LayoutManagers
import com.evveno.android.ui.BaseFragment
import com.evveno.android.ui.content_details.WebFragment
import com.google.android.exoplayer2.ui.PlayerView
import com.pixplicity.themeable.ColorType
import edson.alvarez.R
import kotlinx.android.synthetic.main.fragment_content.*

class ContentFragment : BaseFragment(R.layout.fragment_content), ContentActionListener, ContentCallback {
    companion object {
        const val defaultIndex = 0

        /**
         * Sent to analytics in place of the user id when the repository has no signed-in user id.
         */
        private const val DEFAULT_USER_ID = "00000000-0000-0000-0000-000000000000"
    }

    private val args: ContentFragmentArgs by navArgs()

    private val membershipViewModel: BillingViewModel by activityViewModels()
    // The factory receives args.id, so each instance of this fragment loads the feed for its own
    // id.
    private val feedViewModel: ContentViewModel by viewModels { IdViewModelFactory(args.id) }
    private val favoriteViewModel: FavoriteViewModel by activityViewModels()
    private var refreshRequested = false

    // Built on first access, which is rv_feed.adapter in onActivityCreated, so the repository and
    // args must be ready by then; showAuthor starts false until the membership observer says
    // otherwise.
    private val adapter by lazy {
        ContentAdapter(repository, showAuthor = false, this, this, args.contentLayout)
    }

    // LIVE content always opens the stream screen and drops commentId; anything else opens details
    // with that comment id, where -1 comes from the comments button.
    private fun navigateToDetail(content: Content, commentId: Int) {
        if (content.type == ContentType.LIVE) {
            findNavController().navigate(ToWatchStreamFragmentDirections(content))
        } else {
            findNavController()
                .navigate(ToContentDetailsFragmentDirections(content, commentId, true))
        }
    }

    override fun onCommentSelected(content: Content, comment: FeedContentComment) {
        navigateToDetail(content, comment.id)
    }

    override fun onDeleteContent(content: Content) {
        // The delete starts only from the positive button, and its result is observed with the
        // view's lifecycle; the isAdded checks keep requireContext from throwing once the fragment
        // is detached.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.delete_content_confirm)
            .setPositiveButton(R.string.bt_delete) { _, _ ->
                favoriteViewModel.deleteContent(content.id).observeNonNull(viewLifecycleOwner) { result ->
                    when (result.status) {
                        // A successful delete reloads the feed, so the removed item leaves the
                        // list.
                        Status.SUCCESS ->
                            if (isAdded) {
                                onRefresh()
                            }
                        Status.ERROR ->
                            if (isAdded) {
                                Toast.makeText(
                                    requireContext(),
                                    R.string.error_delete_comment,
                                    Toast.LENGTH_LONG,
                                ).show()
                            }
                        else -> {
                        }
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onShareClicked(content: Content) {
        // Only the app's own id may share; an app opened from a scanned code gets the demo notice
        if (repository.appId != "YOUR_APP_ID") {
            // When the id differs, this returns before analytics or the share counter run, so
            // nothing is recorded.
            Toast.makeText(context, R.string.error_no_share_in_demo, Toast.LENGTH_LONG)
                .show()
            return
        }
        Analytics.share(firebaseAnalytics, repository.userId ?: DEFAULT_USER_ID, content)

        startActivity(
            ViewUtils.createShareIntent(
                content.id, content.type, requireContext()
            )
        )
        // The share is counted after the chooser intent starts; the code does not wait for a
        // target to be picked.
        feedViewModel.contentRepository.recordShare(content.id)
    }

    override fun onCommentsClicked(content: Content) {
        navigateToDetail(content, commentId = -1)
    }

    override fun onLikeClicked(content: Content, position: Int) {
        Analytics.like(firebaseAnalytics, repository.userId ?: DEFAULT_USER_ID, content)
        favoriteViewModel.toggleLike(content)
        // Rebinds only the tapped row, not the whole list.
        adapter.notifyItemChanged(position)
    }

    override fun onLinkClicked(content: Content) {
        WebFragment.navigateToWeb(findNavController(), content)
    }

    override fun onLikesCountClicked(content: Content) {
        findNavController().navigate(ToLikesOverviewFragmentDirections(content))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setWindowTitle(args.windowTitle)

        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.content_items_spacing_vertical)
        val horizontalSpacing = resources.getDimensionPixelSize(R.dimen.content_items_spacing_horizontal)
        rv_feed.addItemDecoration(
            GridSpacingDecoration(
                verticalSpacing,
                horizontalSpacing
            )
        )

        // The layout manager comes from the same contentLayout value given to the adapter, so the
        // item layout and the list or grid shape stay matched.
        rv_feed.layoutManager = LayoutManagers.getLayoutManager(args.contentLayout)
        // With no item animator, notifyItemChanged and notifyDataSetChanged rebind rows at once,
        // with no change animation.
        rv_feed.itemAnimator = null
        rv_feed.adapter = adapter

        toolbar_logo.setOnClickListener {
            rv_feed.scrollToPosition(0)
        }

        feedViewModel.pagedList.observe(viewLifecycleOwner, FeedCallback(savedInstanceState))

        // Observed only so the state stays active while the view exists
        favoriteViewModel.favoriteState.observe(viewLifecycleOwner, Observer { })

        feedViewModel.profileResource.observe(viewLifecycleOwner) { resource ->
            val profile = resource.data
            if (profile != null) {
                // Only ADMIN, CREATOR1 and CREATOR2 roles see admin buttons; a resource with no
                // data changes nothing.
                adapter.showAdminButtons =
                    profile.role == UserRole.ADMIN ||
                            profile.role == UserRole.CREATOR1 ||
                            profile.role == UserRole.CREATOR2
                adapter.setProfile(profile)
                // Role and profile can change any row, so every item is rebound.
                adapter.notifyDataSetChanged()
            }
        }

        membershipViewModel.getPremiumMembership().observe(viewLifecycleOwner) { premiumMembership ->
            val entitlementChanged = premiumMembership.entitled != adapter.showAuthor
            if (entitlementChanged) {
                adapter.showAuthor = premiumMembership.entitled
                adapter.notifyDataSetChanged()
            }
        }

        // The spinner is scaled in and ends at the tall toolbar's height, so it appears below the
        // toolbar rather than behind it.
        sr_layout.setProgressViewOffset(true, 0, resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall))
        sr_layout.setOnRefreshListener {
            refreshRequested = true
            onRefresh()
        }

    }

    /** Set to bring the list back to its top on the next list it shows. */
    var scrollToTop = false

    /** The page's list as it pages in; then its scroll position comes back and autoplay resumes (RestoreScrollRunnable). */
    inner class FeedCallback(val savedState: Bundle?) : Observer<PagedList<Content>> {
        /**
         * Gives RestoreScrollRunnable access to the outer fragment, along with savedState.
         */
        val fragment: ContentFragment get() = this@ContentFragment

        override fun onChanged(newPagedList: PagedList<Content>) {
            Log.d("ContentFragment", "onActivityCreated(): ${newPagedList.size}")
            // Each submitted PagedList replaces the previous one in the adapter.
            adapter.submitList(newPagedList)

            // Stops the spinner on every new list, whether it came from a swipe or from the
            // refresh in onResume.
            sr_layout.isRefreshing = false

            // The restore runs from the view's message queue, after the list has been submitted,
            // rather than in the same call.
            rv_feed.post(RestoreScrollRunnable(this))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Called in both onPause and onStop, so the release runs once the fragment is paused,
        // whether or not it goes on to stop.
        rv_feed.release()
    }

    override fun onResume() {
        super.onResume()
        // The feed reloads on every resume, the first one included, and rows are rebound so like
        // and profile state shown in them is current.
        onRefresh()
        adapter.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // rv_feed is read with a safe call because the view may already be gone when state is
        // saved. The state is kept under "rv_state" only for LinearLayoutManager and its
        // subclasses, which include GridLayoutManager.
        val layoutManager = (rv_feed?.layoutManager as? LinearLayoutManager)
        layoutManager?.let { outState.putParcelable("rv_state", it.onSaveInstanceState()) }
    }

    override fun onStop() {
        super.onStop()
        rv_feed.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarState(true)
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
    }

    override fun onPlayerAttached(containerView: ViewGroup, player: PlayerView?, timeOutMillis: Int) {
    }

    override fun onContentMediaAction(
        content: Content,
        position: Int,
        playButton: View?,
        icLocked: View?,
        icUnlocked: View?,
        tvLocked: View?,
        progressCircle: View?,
        premiumOverlay: View?,
    ) {
        // The media views and position are ignored; a media tap acts like an item tap.
        onItemClicked(content)
    }

    // Assumes the host is MainActivity; any other activity makes this cast throw
    // ClassCastException.
    override fun onContentClicked(content: Content) {
        (requireActivity() as MainActivity).showPremium(false)
    }

    override fun onItemClicked(content: Content) {
        // LIVE content goes to the stream screen, and every other type goes to the PrineZo screen
        // with a null second argument.
        if (content.type == ContentType.LIVE) {
            findNavController().navigate(ToWatchStreamFragmentDirections(content))
        } else
            findNavController().navigate(ToPrineZoFragmentDirections(content, null))
    }

    override fun onEditContent(content: Content) {
        val action = ToEditContentFragmentDirections(content)
        findNavController().navigate(action)
    }

    override fun onRefresh() {
        // Does nothing while the content resource has no value or no refresh function.
        feedViewModel.contentResource.value?.refresh?.invoke()
    }

    override fun onUserClicked(user: User) {
        // Until the profile has loaded, the right side is null, so a user with a non-null id opens
        // the public profile, with that id passed under "userId".
        val isMyProfile = user.id == feedViewModel.profileResource.value?.data?.id

        if (isMyProfile) {
            findNavController().navigate(R.id.myProfileFragment)
        } else {
            findNavController().navigate(R.id.publicProfileFragment, bundleOf("userId" to user.id))
        }
    }
}
