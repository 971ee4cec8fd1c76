/*
 * Shows the main content feed: MainFeedViewModel's paged list is bound to an autoplaying
 * RecyclerView through ContentAdapter, and this fragment handles the adapter's item callbacks with
 * navigation, likes, deletes and shares. All setup runs in onActivityCreated, which registers
 * click listeners and LiveData observers tied to the view lifecycle. The signed-in profile comes
 * either from the navigation argument or from ProfilePictureViewModel, and both paths decide which
 * of the add-content, premium and admin controls appear. The billing observer keeps the adapter's
 * showAuthor flag and the profile's isPremium in line with the premium entitlement, and the promo
 * observer decides whether the banner is shown. onResume refreshes the feed, and onPause and
 * onStop release the feed's players.
 */
package com.evveno.android.ui.main_feed

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evveno.android.AutoplayRecyclerView
import com.evveno.android.MainActivity
import com.evveno.android.data.analytics.Analytics
import com.evveno.android.model.Content
import com.evveno.android.model.ContentType
import com.evveno.android.model.FeedContentComment
import com.evveno.android.model.PromoResponse
import com.evveno.android.model.User
import com.evveno.android.model.UserRole
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.model.appmodel.LayoutManagers
import com.evveno.android.model.isActive
import com.evveno.android.ui.ScanFragment
import com.evveno.android.ui.content_details.WebFragment
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CATextView
import app.ui.content.ContentAdapter
import app.content.FavoriteViewModel
import app.feed.content.view.ContentActionListener
import app.feed.content.view.ContentCallback
import app.mainfeed.MainFeedFragmentArgs
import app.mainfeed.PromoClickListener
import app.content.ToContentDetailsFragmentDirections
import app.content.ToEditContentFragmentDirections
import app.content.ToLikesOverviewFragmentDirections
import app.mainfeed.ToWatchStreamDirections
import app.mainfeed.ToPrineZoDirections
import app.mainfeed.MainFeedViewModel
import app.profilepicture.ProfilePictureViewModel
import app.repository.createShareIntent
import app.repository.hide
import app.repository.ViewUtils.hideKeyboard
import app.repository.safeNavigate
import app.repository.nonNullObserve
import app.repository.ViewUtils.parseDate
import app.repository.show
import app.billing.transform.BillingViewModel
import com.evveno.android.data.common.Resource.Status
import app.ui2.ConsumableValue
import app.ui2.FlagLiveData
import app.ui2.GridSpacingDecoration
import app.theme.ThemeManager
import edson.alvarez.R
import kotlinx.android.synthetic.main.main_fragment.*
import org.koin.android.ext.android.inject
import org.threeten.bp.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

class MainFeedFragment : ScanFragment(R.layout.main_fragment), ContentActionListener,
    ContentCallback {
    /**
     * Id of the current profile, taken from the navigation argument or from a successful profile
     * fetch.
     */
    var profileId: String? = null
    private val profilePhotoUploaded: FlagLiveData by inject()
    /**
     * The swipe listener in this file sets this to true and nothing here resets it.
     */
    var isRefreshing = false
    /**
     * Built when the fragment is constructed, with this fragment passed as both action listener
     * and callback. The layout falls back to Layout.SINGLE when mainLayout is null, the same
     * fallback the layout manager uses, so adapter and layout manager agree.
     */
    private val feedAdapter = ContentAdapter(repository, false, this, this, repository.mainLayout ?: Layout.SINGLE,)

    /**
     * Scoped to this fragment, while the billing, profile and favorite view models below are
     * activity-scoped and shared with other fragments of the same activity.
     */
    private val feedViewModel : MainFeedViewModel by viewModels()
    private val navArgs by navArgs<MainFeedFragmentArgs>()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val billingViewModel : BillingViewModel by activityViewModels()
    private val profileViewModel by activityViewModels<ProfilePictureViewModel>()
    private val favoriteViewModel by activityViewModels<FavoriteViewModel>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        repository.prefs.getBoolean("onboarding_video",false)

    }

    /**
     * Opens the content details with this comment's id; onCommentsClicked uses -1 when no comment
     * is targeted.
     */
    override fun onCommentSelected(content: Content, comment: FeedContentComment) {
        navigateToContent(content, comment.id)
    }

    /**
     * Asks for confirmation first. On confirm, the delete result is observed on the view
     * lifecycle: success refreshes the feed so the item disappears, and error shows a toast. Both
     * are gated on isAdded because the result can arrive after the fragment has left.
     */
    override fun onDeleteContent(content: Content){
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.delete_content_confirm)
            .setPositiveButton(R.string.bt_delete) { _, _ ->
                favoriteViewModel.deleteContent(content.id).nonNullObserve(viewLifecycleOwner){
                    when(it.state) {
                        Status.SUCCESS -> {
                            if(isAdded) {
                                feedViewModel.refresh()
                            }
                        }
                        Status.ERROR -> {
                            if(isAdded) Toast.makeText(requireContext(), R.string.error_delete_comment, Toast.LENGTH_LONG).show()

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
        if(repository.appId != "YOUR_APP_ID") {
            Toast.makeText(context, R.string.error_no_share_in_demo, Toast.LENGTH_LONG).show()
            return
        }
        Analytics.share(firebaseAnalytics,  repository.appId ?: "YOUR_APP_ID", content)
        // The share intent is built only from the content id and type.
        startActivity(createShareIntent(content.id, content.type, requireContext()))
        // After the share intent starts, the share is recorded (recordShare records it; the item stays).
        feedViewModel.repository.recordShare(content.id)
    }


    override fun onCommentsClicked(content: Content) {
        navigateToContent(content, -1)
    }


    /**
     * Logs the like, toggles it, then rebinds only the item at this position so its like state
     * redraws without refreshing the whole list.
     */
    override fun onLikeClicked(content: Content, position: Int) {
        Analytics.like(firebaseAnalytics,  repository.appId ?: "YOUR_APP_ID", content)
        favoriteViewModel.toggleLike(content)
        feedAdapter.notifyItemChanged(position)
    }


    override fun onLinkClicked(content: Content) {
        WebFragment.navigateToWeb(findNavController(),content)
    }

    override fun onLikesCountClicked(content: Content) {

        findNavController().navigate(ToLikesOverviewFragmentDirections(content))

    }

    /**
     * Observers here use viewLifecycleOwner, so they detach when the view is destroyed and are
     * registered again on the next view creation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureToolbar()
        rv_feed.layoutManager =
            LayoutManagers.getLayoutManager(repository.mainLayout ?: Layout.SINGLE)
        rv_feed.adapter = feedAdapter
        rv_feed.setHasFixedSize(false)

        val spacingVertical = resources.getDimensionPixelSize(R.dimen.content_items_spacing_vertical)
        val spacingHorizontal = resources.getDimensionPixelSize(R.dimen.content_items_spacing_horizontal)
        rv_feed.addItemDecoration(GridSpacingDecoration(spacingVertical, spacingHorizontal))
        // With no item animator, notifyItemChanged and full rebinds redraw items without change
        // animations.
        rv_feed.itemAnimator = null
        ibt_add_content.setOnClickListener {
            onAddContentClicked()
        }

        toolbar_logo.setOnClickListener{
            onLogoClicked()
        }

        bt_premium.setOnClickListener {
            onPremiumClicked()
        }

        hideKeyboard(activity)

        // For each new page list: submit it, stop the swipe spinner, pass the item count to the
        // autoplay view, then post playFromScroll so it runs after the new items are laid out.
        feedViewModel.pagedList.observe(viewLifecycleOwner, Observer{
            feedAdapter.submitList(it)
            val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout)
            swipe.isRefreshing = false
            // The synthetic view reference can be null once the view is gone, so the rest is
            // skipped then.
            val view = rv_feed ?: return@Observer
            view.setItemCount(it.size)
            view.post { view.playFromScroll() }

        })

        billingViewModel.getPremiumMembership().observe(viewLifecycleOwner, {
            // Records whether the premium purchase has already been reported to the backend.
            val purchaseSentToBackend = repository.prefs.getBoolean("purchase_backend_completed-premium_monthly", false)
                // Updates run only when the entitlement differs from the adapter's showAuthor or
                // the profile's isPremium. While profile is null, profile?.isPremium is null, so
                // the test is true on every emission. Example: entitled true, showAuthor false
                // gives showAuthor true, a full rebind, an updated profile and menu, and
                // startPurchase if nothing was sent yet.
                if (it.entitled != feedAdapter.showAuthor || it.entitled != profile?.isPremium) {
                    feedAdapter.showAuthor = it.entitled
                    feedAdapter.notifyDataSetChanged()
                    profile?.let { p ->
                        p.isPremium = it.entitled
                        setProfile(p)
                        refreshOptionsMenu()
                    }
                    if (!purchaseSentToBackend) {
                        billingViewModel.billingRepository.startPurchase()
                    }
                }

            // Entitled users never see the premium button group; others see it only while the
            // add-content button is not visible, so users shown the add button are not also shown
            // the premium offer.
            if (it.entitled) {
                bt_premium_group.hide()
            } else if (ibt_add_content.visibility != View.VISIBLE) {
                bt_premium_group.show()
            }
            // Mirrors the backend flag and local entitlement into the shared premiumState for
            // other users of BillingViewModel.
            billingViewModel.premiumState.apply {
                this.isPurchaseSentToBackend = purchaseSentToBackend
                this.billingLocalRepoIsPremium = it.entitled
            }
        })
        feedViewModel.networkState.observe(viewLifecycleOwner, Observer{
            feedAdapter.setNetworkState(it)
        })

        // On success the chat token is stored, and a non-empty token reruns pushTokenCheck so it
        // can sign in to Firebase with it.
        feedViewModel.pushToken.observe(viewLifecycleOwner, Observer{ it ->
            when(it?.state){
                Status.SUCCESS -> {
                    repository.setPushToken(it.data?.chat_token)
                    if(it.data?.chat_token != null && it.data.chat_token.isNotEmpty()){
                        pushTokenCheck()
                    }
                }
            }
        })

        // A cached profile picture means an upload is pending, so the upload is triggered again.
        if(repository.prefs.getString("cached_profile_pic", null) != null)
            profileViewModel.uploadTrigger.value = ConsumableValue(true)

        // With a profile argument no fetch is made; with none, the profile comes through
        // profileResult below.
        if(navArgs.profile != null){

            navArgs.profile!!.let {
                // Any role other than FAN may add content.
                if (it.role != UserRole.FAN){
                    ibt_add_content.show()
                } else {
                    ibt_add_content.hide()
                }
                //Give content admin rights.
                feedAdapter.showAdminButtons = it.role == UserRole.ADMIN || it.role == UserRole.CREATOR1 || it.role == UserRole.CREATOR2
                // Admin and creator roles also lose the premium offer, and the window's
                // FLAG_SECURE is cleared so their screen can be captured.
                if(feedAdapter.showAdminButtons) {
                    bt_premium_group.hide()
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                setProfile(it)
                feedAdapter.setProfile(it)
                billingViewModel.premiumState.profile = it
                billingViewModel.premiumState.billingBackendPremium = it.isPremium
            }
            // The profile is not re-read from navArgs; its id is kept for later use.
            profileId = navArgs.profile!!.id
        } else {
            profileViewModel.fetchProfile()
        }

        // After a photo upload is flagged, the profile is fetched again to get the new picture.
        profilePhotoUploaded.observe(viewLifecycleOwner, Observer{
            if(it){
                profileViewModel.fetchProfile()
            }
        })

        profileViewModel.profileResult.observe(viewLifecycleOwner, Observer { resource->
            resource?.let {
                when (it.state) {

                    Status.LOADING -> {
                    }
                    // A fetch error hides the add button and shows the server message, or a
                    // generic one when the message is null.
                    Status.ERROR -> {
                        ibt_add_content.hide()
                        Snackbar.make(
                            main, it.message
                                ?: getString(R.string.profile_error_fetching), Snackbar.LENGTH_SHORT
                        ).show()
                        Log.e("MainFeedFragment", "onActivityCreated: couldn't fetch profile: ${it.message}")
                    }
                    Status.SUCCESS -> {

                        // Same role rules as the navigation-argument path, except that here any
                        // non-FAN role also hides the premium group.
                        if(resource.data?.role != UserRole.FAN){
                            ibt_add_content.show()
                            bt_premium_group.hide()
                        } else {
                            ibt_add_content.hide()
                        }


                        setProfile(it.data!!)
                        profileId = it.data!!.id
                        feedAdapter.setProfile(it.data!!)
                        feedAdapter.showAdminButtons =
                            it.data!!.role == UserRole.ADMIN || it.data!!.role == UserRole.CREATOR1 || it.data!!.role == UserRole.CREATOR2

                        // Full rebind, because both the profile and showAdminButtons change how
                        // every item is drawn.
                        feedAdapter.notifyDataSetChanged()

                        billingViewModel.premiumState.profile = it.data!!
                    }

                }
            }
        })
        // An error also clears the cached picture, so the next view creation does not start the
        // upload again; success additionally fetches the profile for the new photo.
        profileViewModel.photoResult.observe(viewLifecycleOwner, Observer {profileImage ->
            profileImage?.let {
                // the cached picture is dropped once the upload has finished
                if (profileImage.state == Status.SUCCESS) {
                    repository.setCachedProfilePic(null)
                    profileViewModel.fetchProfile()
                } else if (profileImage.state == Status.ERROR) {
                    repository.setCachedProfilePic(null)
                }
            }
        })
        // Only errors are surfaced here, as a snackbar on the refresh layout.
        favoriteViewModel.favoriteState.observe(viewLifecycleOwner, Observer {
            println("This log statement is here to prevent the 'Cannot add the same observer with different lifecycles' error")
            if (it?.state == Status.ERROR) {
                Snackbar.make(sr_layout, R.string.error_like, Snackbar.LENGTH_SHORT).show()
            }
        })
        feedViewModel.promoResponse.observe(viewLifecycleOwner, Observer {
            when (it?.state) {
                Status.SUCCESS -> {
                    // The banner shows when the promo is active and either is not premium-only or
                    // the user is premium. Example: isPremium null passes because null != true;
                    // isPremium true with a null profile hides it. LOADING leaves the banner
                    // unchanged.
                    if (it.data.isActive() && (it.data?.isPremium != true || profile?.isPremium == true)) {
                        showPromoBanner(it.data!!)
                    } else {
                        hidePromoBanner()
                    }
                }
                Status.ERROR -> {
                    hidePromoBanner()
                }
            }
        })



        // Starts the refresh spinner below the tall toolbar instead of under it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout).setProgressViewOffset(true, 0, resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall))

        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout).setOnRefreshListener{
            isRefreshing = true
            feedViewModel.refresh()
        }


        // Runs once per view creation, in addition to the runs triggered by new push tokens.
        pushTokenCheck()
    }

    /**
     * Shows the promo banner filled with the given promotion.
     */
    private fun showPromoBanner(response: PromoResponse){
        // requireView throws when there is no view, so the banner is not touched after the
        // fragment has left.
        if (!isAdded) return
        requireView().apply{
            findViewById<CATextView>(R.id.tv_promo_title).apply {
                text = response.title
            }
            findViewById<CATextView>(R.id.tv_promo_subtitle).apply {
                text = response.description
            }

            findViewById<ImageView>(R.id.promo_icon).apply {
                Glide.with(this@MainFeedFragment).load(response.pictureUrl).circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade()).into(this)
            }

            val date = response.expiredAt

            // The date fields are filled only when the promo has an expiry; otherwise they keep
            // their earlier text.
            if(date != null) {
                val time = parseDate(date)
                findViewById<CATextView>(R.id.tv_promo_date_dom).apply {
                    // The day is padded to two digits, so 5 becomes "05".
                    text = time.dayOfMonth.toString().padStart(2, '0')
                }
                findViewById<CATextView>(R.id.tv_promo_date_month).apply {
                    // "MMM" gives the abbreviated month name in the default locale.
                    text = DateTimeFormatter.ofPattern("MMM").format(time)
                }
            }
            val themeManager : ThemeManager = ThemeManager.getInstance()
            promo_banner.apply {
                background = AppCompatResources.getDrawable(requireActivity(), R.drawable.bg_promo)?.let { drawable ->
                    DrawableCompat.wrap(drawable).apply {
                        // The background is tinted with the highlight colour at alpha 229 of 255
                        // (about 90% opaque), falling back to black when the theme has no
                        // highlight colour.
                        DrawableCompat.setTint(this, ColorUtils.setAlphaComponent(themeManager.getColor(ColorType.HIGHLIGHT) ?: Color.BLACK, 229))
                    }
                }
            }
            // The theme text colour, or white, tints the icon and date backgrounds so they
            // contrast with the highlight-tinted banner.
            val color = themeManager.getColor(ColorType.TEXT) ?: Color.WHITE
            promo_icon.apply {
                backgroundTintList = ColorStateList.valueOf(color)
            }
            promo_date.apply {
                backgroundTintList = ColorStateList.valueOf(color)
            }
            findViewById<FrameLayout>(R.id.promo_banner).setOnClickListener(PromoClickListener(this@MainFeedFragment, response))

            promo_banner.show()
            // Animates back to full opacity and zero offset, the resting state that
            // hidePromoBanner moves away from.
            findViewById<FrameLayout>(R.id.promo_banner).animate().alpha(1f).translationY(0f)
        }
    }



    /**
     * Besides hiding the banner, this leaves it transparent and shifted up by the tall toolbar
     * height plus extra, so the next showPromoBanner fades and slides it down into place.
     */
    private fun hidePromoBanner(){
        if(isAdded) {
            requireView().findViewById<FrameLayout>(R.id.promo_banner).apply {
                hide()
                alpha = 0f
                translationY = -resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall_plus_extra).toFloat()
            }

        }
    }

    override fun onEditContent(content: Content) {
        findNavController().navigate(ToEditContentFragmentDirections(content))
    }

    /**
     * Each return to the screen reloads the feed and rebinds items, which picks up likes or edits
     * made on other screens.
     */
    override fun onResume() {
        super.onResume()
        feedViewModel.refresh()
        feedAdapter.notifyDataSetChanged()
    }

    /**
     * Releases the autoplay players when the fragment pauses; onStop releases them again.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed).release()
    }


    override fun onStop() {
        super.onStop()
        requireView().findViewById<AutoplayRecyclerView>(R.id.rv_feed).release()

    }

    /**
     * Saves the list scroll state under "rv_state"; the as? cast skips saving when the layout
     * manager is not a LinearLayoutManager.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (view?.findViewById<AutoplayRecyclerView>(R.id.rv_feed)?.layoutManager as? LinearLayoutManager)?.let {
            outState.putParcelable("rv_state", it.onSaveInstanceState())
        }

    }


    /**
     * The passed views are not used; any media action opens the item the same way as a direct
     * click.
     */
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
        onItemClicked(content)
    }

    override fun onContentClicked(content: Content) {
        // Only video content with a blur timeout opens the item; every other click opens the
        // premium screen without chat.
        if(content.isVideoType() && content.hasBlurTimeout()) {
            onItemClicked(content)
        } else {
            (requireActivity() as MainActivity).showPremium(openChat = false)
        }
    }

    override fun onPlayerAttached(
        containerView: ViewGroup,
        player: PlayerView?,
        timeOutMillis: Int
    ) {
    }

    /**
     * Logs the selection, then sends LIVE content to the stream screen and all other content to
     * the ToPrineZoDirections destination with a null second argument.
     */
    override fun onItemClicked(content: Content) {
        Analytics.selectPost(FirebaseAnalytics.getInstance(requireContext()), repository.appId ?: "YOUR_APP_ID", content)

        if (content.type == ContentType.LIVE) {
            safeNavigate(findNavController(), R.id.mainFragment, ToWatchStreamDirections(content))
        } else
            safeNavigate(findNavController(), R.id.mainFragment, ToPrineZoDirections(content, null))
    }

    companion object {
        const val unusedIndex = 0
    }

    /**
     * LIVE content ignores commentId and opens the stream; other content opens details with the
     * comment id (-1 for none) and true as the third argument.
     */
    fun navigateToContent(content: Content, commentId: Int){
        if (content.type == ContentType.LIVE) {
            findNavController().navigate(ToWatchStreamDirections(content))
        } else
            findNavController().navigate(ToContentDetailsFragmentDirections(content, commentId,true))
    }

    /**
     * Refreshes through the listing's refresh lambda, when a listing exists, rather than
     * feedViewModel.refresh as the swipe gesture does.
     */
    override fun onRefresh(){
        val listing = feedViewModel.listing.value
        listing?.refresh?.invoke()
    }


    override fun onUserClicked(user: User) {
        // Your own id opens your profile. Any other id, or a profile that has not loaded yet,
        // opens the public profile with the id passed as "userId".
        if(user.id == profileViewModel.profileResult.value?.data?.id) {
            findNavController().navigate(R.id.myProfileFragment)
        } else {
            findNavController().navigate(R.id.publicProfileFragment, bundleOf("userId" to user.id))
        }
    }

    /**
     * Requests a new push token when the last one is more than 50 minutes old; otherwise it signs
     * in to Firebase with the stored token. A missing timestamp reads as 0, so the first run
     * always requests. Example: with now at 4,000,000 ms the cutoff is 1,000,000 ms; a timestamp
     * of 500,000 triggers a request, and 2,000,000 leads to sign-in.
     */
    fun pushTokenCheck(){
        val firebaseAuth = FirebaseAuth.getInstance()
        val lastPushTokenTime = repository.prefs.getLong("push_token_timestamp", 0)
        val maxTimeToNotSendNewToken = System.currentTimeMillis() - (TimeUnit.MINUTES.toMillis(50))
        if(lastPushTokenTime < maxTimeToNotSendNewToken){
            feedViewModel.pushTokenRequest.value = ConsumableValue(true)
        } else {
            val pushToken = repository.pushToken
            if(pushToken != null && isAdded)
                // Sign-in failures are only logged; no retry happens here.
                firebaseAuth.signInWithCustomToken(pushToken).addOnCompleteListener(requireActivity()) {
                    if (!it.isSuccessful) {
                        Log.w("Firebase", "signing in with token failed:", it.exception)
                    }
                }
        }
    }

}
