package com.evveno.android.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import com.evveno.android.data.api.ConnectivityLiveData
import com.evveno.android.data.api.ConnectivityState
import com.evveno.android.model.Profile
import com.evveno.android.qrscanner.ScannerActivity
import edson.alvarez.R
import org.koin.android.ext.android.inject
import unnamed.FeedClickHandler

/**
 * A screen with the app's top buttons (add content, logo, premium) and the signed-in profile they depend on.
 * A long press on the logo scans a QR code: an app id switches the app, other text restyles it.
 */
open class ScanFragment(@LayoutRes layout: Int) : BaseFragment(layout) {

    /**
     * Held only in memory: not saved with the fragment's state, so it is null again after
     * recreation.
     */
    private var currentProfile: Profile? = null

    private val connectivity: ConnectivityLiveData by inject()

    /**
     * Registered at construction, as the Activity Result API requires this before the fragment is
     * created.
     */
    private val scanner = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // Each extra is applied on its own; a result may carry either one or both.
            data.getStringExtra("barcode")?.let { repository.setAppId(it) }
            data.getStringExtra("json")?.let { repository.styleJson = it }
            // The app model loads again (and MainActivity merges the style into it), the feed with it.
            connectivity.postValue(ConnectivityState.ForceRetry)
        }
    }

    val profile: Profile? get() = currentProfile

    fun setProfile(profile: Profile) {
        currentProfile = profile
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.toolbar_logo)?.setOnLongClickListener {
            scanner.launch(Intent(requireContext(), ScannerActivity::class.java))
            // True consumes the long press, so no click follows it.
            true
        }
    }

    /** The options menu follows the profile (premium, role). */
    fun refreshOptionsMenu() {
        activity?.invalidateOptionsMenu()
    }

    /**
     * These require the view, so they may only be called while it exists.
     */
    fun onAddContentClicked() = FeedClickHandler(FeedClickHandler.CREATE_NEW, this).onClick(requireView())

    fun onLogoClicked() = FeedClickHandler(FeedClickHandler.BACK_TO_TOP, this).onClick(requireView())

    fun onPremiumClicked() = FeedClickHandler(FeedClickHandler.SHOW_PREMIUM, this).onClick(requireView())
}
