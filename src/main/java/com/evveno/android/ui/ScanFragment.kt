package com.evveno.android.ui

import androidx.annotation.LayoutRes
import com.evveno.android.model.Profile
import unnamed.FeedClickHandler

/** A screen with the app's top buttons (add content, logo, premium) and the signed-in profile they depend on. */
open class ScanFragment(@LayoutRes layout: Int) : BaseFragment(layout) {

    private var currentProfile: Profile? = null

    val profile: Profile? get() = currentProfile

    fun setProfile(profile: Profile) {
        currentProfile = profile
    }

    /** The options menu follows the profile (premium, role). */
    fun setupAppMenus2() {
        activity?.invalidateOptionsMenu()
    }

    fun onAddContentClicked() = FeedClickHandler(FeedClickHandler.CREATE_NEW, this).onClick(requireView())

    fun onLogoClicked() = FeedClickHandler(FeedClickHandler.BACK_TO_TOP, this).onClick(requireView())

    fun onPremiumClicked() = FeedClickHandler(FeedClickHandler.SHOW_PREMIUM, this).onClick(requireView())
}
