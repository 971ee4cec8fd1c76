package com.evveno.android.ui

import android.view.View
import android.webkit.WebView
import com.evveno.android.StandIns
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J16: a link item's button opens the item's link in the web screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class WebContentTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun linkItemOpensItsLinkInTheWebScreen() {
        val activity = openFeed(standIns, "anna@fans.example")
        holderOf(activity.feed, 6).itemView.findViewById<View>(R.id.bt_link).performClick()
        val web = activity.shown(R.id.webFragment).findViewById<WebView>(R.id.webview)
        assertEquals("https://shop.example/hoodie", shadowOf(web).lastLoadedUrl)
    }
}
