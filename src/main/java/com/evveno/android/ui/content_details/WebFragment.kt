package com.evveno.android.ui.content_details

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.repository.ViewUtils
import com.evveno.android.model.Content
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.ui.BaseFragment
import com.pixplicity.themeable.ColorType
import edson.alvarez.R
import kotlinx.android.synthetic.main.fragment_web.*
import java.net.URISyntaxException

open class WebFragment : BaseFragment(R.layout.fragment_web), View.OnKeyListener {
    /**
     * Set in onActivityCreated and cleared in onDestroy; onResume forwards to the WebView only
     * while it is true.
     */
    private var pageLoaded: Boolean = false

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var url: String? = null

        activity?.let { ViewUtils.setAdjustResize(it) }

        // Enable database and DOM storage (enables localStorage too)
        var webSettings = webview.settings
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        pageLoaded = true
        webSettings = webview.settings
        // If the package lookup fails, these defaults stay in the user agent: an empty version and
        // build 0.
        var version = ""
        var build = 0
        try {
            val pInfo = requireActivity().packageManager.getPackageInfo(
                requireActivity().packageName, 0
            )
            version = pInfo.versionName
            build = pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, Log.getStackTraceString(e))
        }

        // Worked example: app name X, version "1.2 beta", build 57, codename REL and SDK 30 give
        // "X/1.2beta-57 (Android REL-30) - com.google.firebase.crashlytics"; whitespace is
        // stripped from the version only.
        webSettings.userAgentString = String.format(
            "%1\$s/%2\$s-%3\$s (Android %4\$s-%5\$s) - %6\$s",
            getString(R.string.app_name),
            version.replace("\\s".toRegex(), ""),
            build.toString(),
            Build.VERSION.CODENAME,
            Build.VERSION.SDK_INT,
            "com.google.firebase.crashlytics"
        )

        // Enable file access
        webSettings.allowFileAccess = true

        // Enable JavaScript
        webSettings.javaScriptEnabled = true

        // Cache handling.
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        webSettings.mediaPlaybackRequiresUserGesture = false

        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The intent is started only if some activity resolves it; otherwise false is
                // returned and the WebView loads the URL itself.
                return if (url.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        if (intent != null) {
                            // Adding CATEGORY_BROWSABLE and clearing component and selector means
                            // the URL cannot name its own target; only activities that accept
                            // browsable links can match.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            // MATCH_DEFAULT_ONLY restricts the match to activities that
                            // startActivity would consider, so a non-null result means the launch
                            // has a target.
                            if (requireContext().packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                requireActivity().startActivity(intent)
                                return true
                            }
                        }
                    } catch (e: URISyntaxException) {
                        Log.e(WebFragment.TAG, "Can't resolve intent://", e)
                    }
                    false
                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    try {
                        // If no app handles ACTION_VIEW for the link, ActivityNotFoundException is
                        // caught and false lets the WebView try the URL itself.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                    }

                    return false
                } else {
                    false
                }
            }

        }

        webview.isLongClickable = false

        // Handle the back key to go back in the page history
        webview.setOnKeyListener(this)

        val arguments = arguments
        if (arguments != null) {
            url = arguments.getString("url")
            if (url != null && !url.contains("://")) url = "http://$url"
        }

        webview.loadUrl(url)
    }

    override fun onDestroy() {
        pageLoaded = false
        // The synthetic webview lookup goes through the fragment's view, which onDestroyView has
        // already released, so it can be null here.
        if (webview != null)
            webview.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Acting only on ACTION_UP steps back once per press, because the key also arrives as
        // ACTION_DOWN; with no history false is returned and Back is handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP
            && webview.canGoBack()
        ) {
            webview.goBack()
            return true
        }

        return false
    }

    override fun onPause() {
        super.onPause()
        webview.onPause()
    }

    override fun onResume() {
        if (pageLoaded) {
            webview.onResume()
        }
        // Night mode may have changed while the fragment was paused, so the dark setting is
        // recomputed on every resume.
        applyForceDarkMode(resources.configuration.uiMode)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or null title argument becomes an empty toolbar title.
        val title = arguments?.getString("title", null) ?: ""

        setupToolbar(shouldShowLightText = true, title = title)

        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyForceDarkMode(newConfig.uiMode)
    }

    // Darkens the web content when the configuration is in night mode
    fun applyForceDarkMode(uiMode: Int) {
        // The night bits are masked out of uiMode; for example UI_MODE_TYPE_NORMAL combined with
        // UI_MODE_NIGHT_YES masks to UI_MODE_NIGHT_YES and gives true.
        val isNightMode =
            uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        // Each setting is applied only when the installed WebView supports it; the strategy limits
        // darkening to the page's own dark theme.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
            WebSettingsCompat.setForceDarkStrategy(
                webview.settings,
                WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
            )
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
                webview.settings,
                if (isNightMode) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
            )
        }
    }

    companion object {

        private val TAG = WebFragment::class.java.simpleName

        fun navigateToWeb(navController: NavController, content: Content) {
            // The content's own link; the preview or the text only when it has none.
            val url = content.link ?: content.getBrowserLink()
            if (url == null) {
                Log.w(TAG, "Can't open null link")
                return
            }

            // These keys match the ones read in onActivityCreated and onViewCreated; a null
            // buttonText becomes an empty title there.
            navController.navigate(R.id.webFragment, bundleOf(
                "url" to url,
                "title" to content.buttonText
                ))
        }
    }

}
