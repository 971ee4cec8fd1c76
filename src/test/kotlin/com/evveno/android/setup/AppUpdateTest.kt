package com.evveno.android.setup

import android.os.Looper
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.launchMain
import com.evveno.android.waitUntil
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.protocol.IAppUpdateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J35: MainActivity asks the store for an app update; one the store offers starts the flexible update flow, none does nothing. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun anOfferedUpdateStartsTheFlexibleFlowAndNoUpdateDoesNothing() {
        // The first launch runs with no update offered, so its activity must not start an update
        // flow.
        val (quiet, _) = launchMain()
        // The store answers in turn, so once this request is answered MainActivity's has been too.
        AppUpdateManagerFactory.create(quiet).appUpdateInfo.done()
        // Runs the main-looper callbacks that hand the store's answer to MainActivity before its
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(quiet).lastIntentSenderRequest)

        // From here on every launch is offered an update; the finally withdraws the offer so it
        // does not outlive this test.
        IAppUpdateService.offerUpdateForTest(2)
        try {
            val (activity, _) = launchMain()
            // The flow starts only after the store's answer arrives, so the test waits for the
            // request rather than checking at once.
            waitUntil { shadowOf(activity).lastIntentSenderRequest != null }
            val flow = shadowOf(activity).lastIntentSenderRequest
            assertEquals(6861, flow.requestCode)
            flow.send()
            val storeScreen = shadowOf(activity.application).nextStartedActivity
            assertEquals("com.android.vending", storeScreen.`package`)
            // 0 here is the flexible update type the flow was started with.
            assertEquals(0, storeScreen.getIntExtra("update.type", -1))
        } finally {
            IAppUpdateService.offerUpdateForTest(null)
        }
    }
}
