package com.evveno.android.ui

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ui2.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.inject

/** A screen of the app: its stored settings, analytics and the activity's action bar. */
open class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {

    val repository: AppPreferences by inject()

    /**
     * Lazy because the context exists only once the fragment is attached.
     */
    val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }

    /**
     * Null outside an AppCompatActivity or without an action bar; the toolbar calls below then do
     * nothing.
     */
    private val actionBar get() = (activity as? AppCompatActivity)?.supportActionBar

    /** Shows or hides the action bar, with a back button when any of the back flags asks for one. */
    fun configureToolbar(
        enableButtonBack: Boolean = false,
        isToolBarShown: Boolean = true,
        title: String? = null,
        expanded: Boolean = false,
        requiresBackButton: Boolean = false,
        backButtonVisible: Boolean = false,
        withMenuButton: Boolean = false,
        withLoginButton: Boolean = false,
        isFadeEnabled: Boolean = false
    ) {
        // An expanded bar is shown even when isToolBarShown is false.
        setToolbarState(isToolBarShown || expanded)
        actionBar?.setDisplayHomeAsUpEnabled(enableButtonBack || requiresBackButton || backButtonVisible)
        // A null title leaves the current title as it is.
        title?.let { setWindowTitle(it) }
    }

    /** Shows the action bar; [navigationBarVisible] gives it a back button. */
    fun setupToolbar(navigationBarVisible: Boolean = true, shouldShowLightText: Boolean = false, title: String? = null) {
        setToolbarState(true)
        actionBar?.setDisplayHomeAsUpEnabled(navigationBarVisible)
        title?.let { setWindowTitle(it) }
    }

    fun setToolbarState(visible: Boolean) {
        actionBar?.run { if (visible) show() else hide() }
    }

    fun setWindowTitle(title: String?) {
        // Does nothing once the fragment is detached.
        activity?.title = title
    }
}
