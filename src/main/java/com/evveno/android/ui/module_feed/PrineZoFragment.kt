/*
 * Shows one content item's feed as a single-column paged list, handles the actions raised from its
 * rows, and moves the video player between a list row and a fullscreen view. onActivityCreated
 * wires rv_feed to the adapter and subscribes to the view models. Paged lists arrive through
 * FeedCallback, which submits each one and posts a ScrollRunnable. onPlayerAttached moves the
 * ExoPlayer into player_fullscreen, goes immersive and enables the back callback, and
 * exitFullscreen undoes those steps. feedViewModel.initialized serves as the shared fullscreen
 * flag: it is set on attach, cleared on exit and saved under "fullscreen", and when it is false
 * onResume refreshes the list.
 */
package com.evveno.android.ui.module_feed

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.PagedList
import com.evveno.android.MainActivity
import com.evveno.android.data.analytics.Analytics
import com.evveno.android.model.Content
import com.evveno.android.model.ContentType
import com.evveno.android.model.FeedContentComment
import com.evveno.android.model.User
import com.evveno.android.model.UserRole
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.model.appmodel.LayoutManagers
import com.evveno.android.ui.BaseFragment
import com.evveno.android.ui.content_details.WebFragment
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import app.feed.content.view.ContentActionListener
import app.feed.content.view.ContentCallback
import app.ui.content.SingleColumnContentAdapter
import app.content.ContentListViewModel
import app.content.ContentListViewModelFactory
import app.content.FavoriteViewModel
import app.prinezo.nav.ActionToEditContentFragment
import app.prinezo.nav.PrineZoFragmentArgs
import app.prinezo.nav.PlayerClickListener
import app.prinezo.nav.PremiumTimeoutAction
import app.prinezo.nav.ToContentDetailsFragment
import app.prinezo.nav.ToLikesOverviewFragment
import app.prinezo.nav.ToWatchStreamFragment
import app.billing.transform.BillingViewModel
import com.evveno.android.data.common.Resource.Status
import app.repository.createShareIntent
import app.repository.hide
import app.repository.nonNullObserve
import app.repository.show
import app.player.PositionWatcher
import app.ui2.GridSpacingDecoration
import edson.alvarez.R
import kotlinx.android.synthetic.main.fragment_content.*
import unnamed.ScrollRunnable

/**
 * Both the adapter and rv_feed receive this instance, so it serves as the action listener for the
 * rows and as the list's player callback.
 */
class PrineZoFragment : BaseFragment(R.layout.fragment_content), ContentActionListener,
    ContentCallback {

    companion object {

        const val DEFAULT_POSITION = 0

        /**
         * Takes the fragment as an argument and reaches everything through it, so it can be called
         * from outside an instance; the fragment must still be attached and have a view, because
         * requireActivity and player_fullscreen are used.
         */
        fun exitFullscreen(
            fragment: PrineZoFragment, view: PlayerView?
        ) {
            with(fragment) {
                // Clearing the flag makes the next onResume refresh the list, and disabling the
                // callback returns Back to normal navigation.
                feedViewModel.initialized = false
                fullscreenBack.isEnabled = false

                // Exit out of fullscreen mode
                with(requireActivity() as AppCompatActivity) {
                    // Zero clears the immersive and fullscreen flags that onPlayerAttached set.
                    window.decorView.systemUiVisibility = 0
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

                // Attach player to list
                val playerFullScreen = player_fullscreen

                // Runs only while the fullscreen view still holds a player. A null view falls back
                // to the list's current player view, and the identity check keeps the player from
                // being nulled when both are the same view.
                playerFullScreen.player?.let {
                    val target = view
                        ?: rv_feed.playerDelegate.playerView() as PlayerView

                    if (playerFullScreen != target) {
                        target.player = it
                        playerFullScreen.player = null
                    }
                }

                // The fullscreen view is hidden even when it held no player.
                player_fullscreen.hide()
            }
        }
    }

    private val navArgs by navArgs<PrineZoFragmentArgs>()
    /**
     * The factory is keyed by the content id and type from the navigation arguments, so each
     * content item gets its own list view model.
     */
    private val feedViewModel: ContentListViewModel by viewModels {
        ContentListViewModelFactory(navArgs.content.id, navArgs.content.type)
    }
    /**
     * Activity-scoped, so the membership state is shared with other fragments of the same
     * activity.
     */
    private val membershipViewModel: BillingViewModel by activityViewModels()

    /**
     * Lazy because requireContext needs the fragment to be attached; this fragment fills two of
     * the constructor's argument slots.
     */
    private val adapter by lazy {
        SingleColumnContentAdapter(repository, requireContext(), false, this, this)

    }

    private val favoriteViewModel: FavoriteViewModel by activityViewModels()

    /**
     * Assigned only in onPlayerAttached when the timeout is positive; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var premiumTimeoutListener: PositionWatcher

    /** Back leaves the fullscreen player while it shows. */
    private val fullscreenBack = object : OnBackPressedCallback(false) {
        // Passing null makes exitFullscreen reattach the player to the list's current player view.
        override fun handleOnBackPressed() {
            exitFullscreen(this@PrineZoFragment, null)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setWindowTitle(navArgs.content.type.name)

        // When repository.appId is null, the literal fallback string is reported instead.
        Analytics.selectPost(firebaseAnalytics, repository.appId ?: "YOUR_APP_ID", navArgs.content)

        val itemDecoration = GridSpacingDecoration(
            resources.getDimensionPixelSize(R.dimen.content_items_spacing_vertical),
            resources.getDimensionPixelSize(R.dimen.content_items_spacing_horizontal)
        )

        rv_feed.addItemDecoration(itemDecoration)

        rv_feed.layoutManager = LayoutManagers.getLayoutManager(Layout.SINGLE)
        // With no item animator, notifyItemChanged in onLikeClicked redraws the row without a
        // change animation.
        rv_feed.itemAnimator = null
        rv_feed.adapter = adapter
        rv_feed.allowControls = true
        rv_feed.listener = this@PrineZoFragment

        toolbar_logo.setOnClickListener {
            // Tapping the toolbar logo jumps the list back to its first item.
            rv_feed.scrollToPosition(0)
        }

        feedViewModel.networkState.observe(viewLifecycleOwner,
            Observer { adapter.setNetworkState(it) })

        membershipViewModel.getPremiumMembership().observe(viewLifecycleOwner, Observer {
            // All rows are rebound only when the entitlement actually changes. For example,
            // entitled true while showAuthor is false sets it and redraws every row, while a
            // repeated true does nothing.
            if (it.entitled != adapter.showAuthor) {
                adapter.showAuthor = it.entitled
                adapter.notifyDataSetChanged()
            }
        })

        // The saved state goes to FeedCallback and is kept for every later emission, so each new
        // paged list checks the same saved "scroll_pos".
        feedViewModel.pagedList.observe(viewLifecycleOwner, FeedCallback(savedInstanceState))

        favoriteViewModel.favoriteState.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it.status) {
                    // Only like errors are shown, as a snackbar; loading and success states are
                    // ignored.
                    Status.ERROR -> Snackbar.make(
                        sr_layout, R.string.error_like,
                        Snackbar.LENGTH_SHORT
                    ).show()
                    else -> {
                    }
                }
            }

        })

        feedViewModel.profile.observe(viewLifecycleOwner, Observer {
            it.data?.let {
                // Admin buttons show for ADMIN, CREATOR1 and CREATOR2; every other role turns them
                // off. They are set before setProfile hands the profile to the adapter.
                adapter.showAdminButtons =
                    it.role == UserRole.ADMIN || it.role == UserRole.CREATOR1 || it.role == UserRole.CREATOR2
                adapter.setProfile(it)
            }
        })

        // The refresh spinner's end offset is the tall toolbar height, so it settles below the
        // toolbar.
        sr_layout
            .setProgressViewOffset(
                true, 0,
                resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall)
            )
        sr_layout.setOnRefreshListener {
            onRefresh()
        }
    }

    /** The module's list as it pages in; then the feed goes to its top and autoplay starts (ScrollRunnable). */
    inner class FeedCallback(val bundle: Bundle?) : Observer<PagedList<Content>> {
        /**
         * Lets code that holds only this callback reach the outer fragment.
         */
        val fragment: PrineZoFragment get() = this@PrineZoFragment

        /**
         * Every new list stops the pull-to-refresh indicator, whether it came from a refresh or
         * from the first load.
         */
        override fun onChanged(list: PagedList<Content>?) {
            adapter.submitList(list)
            sr_layout.isRefreshing = false

            (bundle?.getInt("scroll_pos", -1)
                ?: -1).let { scrollPosition ->
                if (scrollPosition >= 0) {
                    // A missing bundle or key yields -1. A saved position of 0 or more posts
                    // ScrollRunnable with 0, and anything else posts it with 1; the saved position
                    // itself is not passed on.
                    rv_feed.post(
                        ScrollRunnable(
                            0,
                            this
                        )
                    )
                } else {
                    // Posting defers the runnable until rv_feed has processed the submitted list.
                    rv_feed.post(
                        ScrollRunnable(
                            1,
                            this
                        )
                    )
                }
            }
        }
    }

    /**
     * Looks up the current view; returns null before the view exists or after it is destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("PrineZo", "Config changing")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The list's player is released whenever the fragment leaves the foreground; onStop does
        // the same.
        rv_feed.release()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only when not in fullscreen, so returning from a fullscreen playback leaves
        // the list and its player as they were.
        if (!feedViewModel.initialized) {
            onRefresh()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The synthetic rv_feed can be null once the view is gone, and then neither key is
        // written.
        if (rv_feed != null) {
            outState.putInt(
                "scroll_pos",
                rv_feed.playPosition
            )
            outState.putBoolean("fullscreen", feedViewModel.initialized)
        }
    }

    override fun onStop() {
        super.onStop()
        rv_feed.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(true)

        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        // Matches the callback to the view model's fullscreen flag when the view is recreated.
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        fullscreenBack.isEnabled = feedViewModel.initialized
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, fullscreenBack)
    }

    /**
     * The clicked content is not used; every click shows the premium screen with false.
     */
    override fun onContentClicked(content: Content) {
        (requireActivity() as MainActivity).showPremium(false)
    }

    override fun onContentMediaAction(
        content: Content,
        position: Int,
        playButton: View?,
        icLocked: View?,
        icUnlocked: View?,
        tvLocked: View?,
        progressCircle: View?,
        premiumOverlay: View?
    ) {

        // Hands the row's views to rv_feed before playback so it can toggle them: the play button
        // hides and the spinner shows. The overlay views are assigned, and hideOverlays runs, only
        // when premiumOverlay is non-null.
        with(rv_feed) {
            playButton?.hide()
            infoView = playButton
            progressCircle?.let {
                it.show()
                controlsView = it
            }
            premiumOverlay?.let {
                overlayView = it
                titleView = icLocked
                premiumView = icUnlocked
                subtitleView = tvLocked
                hideOverlays(content)
            }
        }

        // Scrolling is skipped for the first row, but playItemAt runs for every position.
        if (position != 0) {
            rv_feed
                .smoothScrollToPosition(position)
        }

        rv_feed.playItemAt(
            position
        )
    }

    override fun onRefresh() {
        // Does nothing when pagedListState has no value or no refresh function.
        feedViewModel.pagedListState.value?.refresh?.let {
            it.invoke()
        }

    }

    override fun onUserClicked(user: User) {
        // Your own profile opens myProfileFragment. Any other user opens publicProfileFragment
        // with "userId", whatever the role.
        if (user.id == feedViewModel.profile.value?.data?.id) {
            findNavController().navigate(R.id.myProfileFragment)
        } else {
            when (user.role) {
                UserRole.FAN -> findNavController().navigate(
                    R.id.publicProfileFragment,
                    bundleOf(Pair("userId", user.id))
                )
                else -> findNavController().navigate(
                    R.id.publicProfileFragment,
                    bundleOf(Pair("userId", user.id))
                )
            }
        }
    }

    override fun onCommentsClicked(content: Content) {
        // -1 stands for no selected comment.
        openContent(content, -1)
    }

    override fun onCommentSelected(content: Content, comment: FeedContentComment) {
        openContent(content, comment.id)
    }

    override fun onDeleteContent(content: Content) {
        // Deletes only after confirmation. The isAdded checks skip the refresh or the toast if the
        // fragment has detached before the result arrives.
        AlertDialog.Builder(requireContext()).setMessage(R.string.delete_content_confirm)
            .setPositiveButton(R.string.bt_delete) { _, _ ->
                favoriteViewModel.deleteContent(content.id).nonNullObserve(viewLifecycleOwner) {
                    when (it.status) {
                        Status.SUCCESS -> {
                            if (isAdded) {
                                onRefresh()
                            }
                        }
                        Status.ERROR -> {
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

    override fun onItemClicked(content: Content) {

    }

    /**
     * Toggles the like, then redraws only the affected row.
     */
    override fun onLikeClicked(content: Content, position: Int) {
        Analytics.like(firebaseAnalytics, repository.appId ?: "YOUR_APP_ID", content)
        favoriteViewModel.toggleLike(content)
        adapter.notifyItemChanged(position)
    }

    override fun onLikesCountClicked(content: Content) {
        findNavController().navigate(ToLikesOverviewFragment(content))
    }

    override fun onShareClicked(content: Content) {
        if (repository.appId == "YOUR_APP_ID") {
            Analytics.share(firebaseAnalytics, repository.appId ?: "YOUR_APP_ID", content)
            createShareIntent(content.id, content.type, requireContext())
                .also { startActivity(it) }
            // Records the share by the item's id once the share intent has started.
            feedViewModel.repository.recordShare(content.id)
        } else {
            Toast.makeText(context, R.string.error_no_share_in_demo, Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onEditContent(content: Content) {
        findNavController().navigate(ActionToEditContentFragment(content))
    }

    override fun onLinkClicked(content: Content) {
        WebFragment.navigateToWeb(findNavController(), content)
    }

    /**
     * LIVE content opens the stream screen and drops commentId; every other type opens the details
     * screen with commentId and true.
     */
    private fun openContent(content: Content, commentId: Int) {
        if (content.type == ContentType.LIVE) {
            findNavController().navigate(
                ToWatchStreamFragment(
                    content
                )
            )
        } else {
            findNavController().navigate(ToContentDetailsFragment(content, commentId, true))
        }
    }

    override fun onPlayerAttached(containerView: ViewGroup, player: PlayerView?, timeOutMillis: Int) {
        // Mirrors the first steps of exitFullscreen: the flag and the back callback mark
        // fullscreen as active.
        feedViewModel.initialized = true
        fullscreenBack.isEnabled = true
        player_fullscreen.show()
        // player!! throws if no PlayerView was passed.
        player_fullscreen
            .findViewById<View>(R.id.exo_fullscreen_icon).setOnClickListener(
            PlayerClickListener(this, player!!)
        )

        // If the PlayerView has no player, this returns early: the fullscreen view is already
        // shown, but the timeout, the player move and immersive mode are skipped.
        val exoPlayer = player.player ?: return

        // A watcher is added only for a positive timeout. checkPosition runs at once so the
        // current position is tested right away, and each attach adds another listener.
        if (timeOutMillis > 0) {
            val action = PremiumTimeoutAction(exoPlayer, this@PrineZoFragment, timeOutMillis, player, true)
            premiumTimeoutListener = PositionWatcher(timeOutMillis, exoPlayer, action)
            exoPlayer.addListener(premiumTimeoutListener)
            premiumTimeoutListener.checkPosition()
        }


        // Attach player to full screen
        val playerFullScreen = player_fullscreen

        // Moves the ExoPlayer so that only one view renders it, the reverse of the move in
        // exitFullscreen.
        if (player != playerFullScreen) {
            playerFullScreen?.player = exoPlayer
            player.player = null
        }

        // Switch to fullscreen mode
        with(requireActivity() as AppCompatActivity) {
            // Sticky immersive mode hides the status and navigation bars and brings them back only
            // briefly on a swipe.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        player.width
        player.height

    }

}
