package com.evveno.android.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.billing.transform.BillingRepository
import app.billing.transform.PremiumCheck
import app.billing.transform.RetryPolicies
import app.billing.transform.connectionRetryPolicy
import app.repository.ContentRepository
import app.ui2.AppPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProxyBillingActivity
import com.evveno.android.MainActivity
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.launchSignedIn
import com.evveno.android.model.billing.BillingErrorDetector
import com.evveno.android.model.billing.BillingModels
import com.evveno.android.waitUntil
import com.google.firebase.firestore.FirebaseFirestore
import edson.alvarez.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J29: a locked item offers premium at the store's price; unpaid it stays locked; once the store grants it (this test's call) it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // a tall phone: rows below the locked photo show too
class PremiumTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun lockedItemOpensOnceTheStoreSellsPremium() {
        // This clears purchases granted in earlier tests, so item 10 starts locked.
        BillingClient.revokePurchasesForTest()
        val (activity, nav) = launchSignedIn(standIns, "ben@fans.example")
        val overlay = activity.findViewById<View>(R.id.main_premium_overlay)
        val locked = holderOf(activity.feed, 10) // "Premium: the new stage", a locked photo
        // The row overlay is captured before the tap, to show the screen overlay leaves the row's
        // own untouched.
        val rowOverlay = activity.feed.findViewById<View>(R.id.premium_overlay) // the archived video's, two rows down
        val rowVisibility = rowOverlay.visibility
        locked.itemView.performClick()
        // The queued main-thread work runs here, so the overlay is laid out before it is measured.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(overlay.isShown)
        assertEquals(activity.findViewById<View>(R.id.nav_host_fragment).height, overlay.height) // over the whole screen
        val subscribe = activity.findViewById<TextView>(R.id.bt_premium_subscribe)
        assertTrue(subscribe.isShown && subscribe.width > 0)
        assertEquals("Subscribe for $4.99 a month", subscribe.text.toString())
        assertEquals(rowVisibility, rowOverlay.visibility) // the row keeps its own
        buyInTheStore(activity) // nothing granted: the buyer cancels
        Thread.sleep(200) // taps on items are debounced for 200 ms
        holderOf(activity.feed, 10).itemView.performClick()
        assertTrue(overlay.isShown)
        // A tap on a locked item does not navigate.
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)

        BillingClient.grantPurchaseForTest(BillingModels.PREMIUM_MEMBERSHIP_SKU)
        buyInTheStore(activity)
        val prefs = KoinContextHandler.get().get<AppPreferences>().prefs
        // The key joins a prefix with the SKU. It is set once the backend has taken the purchase.
        waitUntil { prefs.getBoolean("purchase_backend_completed-premium_monthly", false) }
        // The receipt stored for the user is exactly the purchase JSON saved locally.
        assertEquals(prefs.getString("purchase_json", null), standIns.backend.receiptOf("ben@fans.example"))
        assertFalse(overlay.isShown)
        assertEquals(rowVisibility, rowOverlay.visibility)
        // The tap is repeated on each poll, as early taps can fall inside the debounce or precede
        // the unlock.
        waitUntil { holderOf(activity.feed, 10).itemView.performClick(); nav.currentDestination?.id == R.id.prineZoFragment }
        // The backend stand-in verifies no receipt, so it still says "not premium": the mismatch is reported.
        waitUntil { FirebaseFirestore.getInstance().collection("billing/alexmorgan/ben@fans.example").get().done().documents.isNotEmpty() }
    }

    /** Taps the overlay's subscribe button and lets the store's purchase screen answer. */
    private fun buyInTheStore(activity: MainActivity) {
        activity.findViewById<View>(R.id.bt_premium_subscribe).performClick()
        // peek leaves the intent in place for nextStartedActivity below.
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == ProxyBillingActivity::class.java.name }
        // Running the billing proxy activity lets the store answer with whatever was granted.
        Robolectric.buildActivity(ProxyBillingActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
    }
}

/** The rules premium rests on: which stored purchases count as premium, and reconnecting to the store. */
@RunWith(RobolectricTestRunner::class)
class PremiumRulesTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun onlyThePremiumSkuCountsAsPremium() {
        // Null stored purchases mean no premium.
        fun entitled(purchases: Set<String>?) = PremiumCheck.apply(purchases).value!!.entitled
        fun details(sku: String) = JSONObject().put("productId", sku).put("type", "subs").toString()
        assertFalse(entitled(null))
        // A subscription with any other SKU does not grant premium.
        assertFalse(entitled(setOf(details("premium_yearly"))))
        assertTrue(entitled(setOf(details("other"), details(BillingModels.PREMIUM_MEMBERSHIP_SKU))))
    }

    @Test
    fun reconnectsAtMostFourTimesInARowButAgainAfterEachSuccess() {
        // A near-zero backoff keeps the retries from slowing the test.
        RetryPolicies.baseDelayMs = 1
        var attempts = 0
        // Five calls make four attempts: the fifth in a row is refused.
        runBlocking { repeat(5) { connectionRetryPolicy { attempts++ } } }
        assertEquals(4, attempts)

        val app = RuntimeEnvironment.getApplication()
        val repository = BillingRepository.getInstance(app, ContentRepository(), BillingErrorDetector(app))
        repository.startDataSourceConnections()
        // Each round reconnects successfully first, which resets the count, so five disconnects
        // still end connected.
        repeat(5) {
            waitUntil { repository.playStoreBillingClient.isReady() }
            repository.playStoreBillingClient.endConnection()
            repository.onBillingServiceDisconnected()
        }
        waitUntil { repository.playStoreBillingClient.isReady() }
    }
}
