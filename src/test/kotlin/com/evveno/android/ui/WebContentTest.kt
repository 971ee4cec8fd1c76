/*
 * Opens the web screen from the link button of the feed item at position 6 under Robolectric. The
 * first test reads the URL the WebView last loaded from its shadow. The second hands mailto, tel
 * and intent URLs straight to the WebView's client and requires each one to be overridden. It then
 * drains the activity's started intents to check what each link launched.
 */
package com.evveno.android.ui

import android.view.View
import android.webkit.WebView
import com.evveno.android.StandIns
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** J16: a mail, phone or app link on the web screen opens its app, and the WebView does not load it itself. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class WebLinkAppsTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun mailPhoneAndIntentLinksOpenTheirApps() {
        val activity = openFeed(standIns, "anna@fans.example")
        holderOf(activity.feed, 6).itemView.findViewById<View>(R.id.bt_link).performClick()
        val web = activity.shown(R.id.webFragment).findViewById<WebView>(R.id.webview)
        val client = shadowOf(web).webViewClient
        for (link in listOf("mailto:cleo@fans.example", "tel:+4930123456", "intent://login?token=abc#Intent;scheme=evveno;end")) {
            assertTrue(link, client.shouldOverrideUrlLoading(web, link))
        }
        // Each nextStartedActivity call removes one intent and returns null when none remain,
        // which ends the sequence.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.dataString }.toList() // latest first
        assertEquals(listOf("evveno://login?token=abc", "tel:+4930123456", "mailto:cleo@fans.example"), started.take(3))
    }
}
