/*
 * Drives the feed as an admin through deleting an item and then seeing a newly posted one after a
 * refresh. openFeed signs in and waits for the feed, holderOf scrolls a row into view, and
 * waitUntil polls each outcome. A post made directly through the repository shows only after the
 * swipe-refresh listener reloads the list.
 */
package com.evveno.android.ui

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.repository.ContentRepository
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.api.NewContent
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J9: the admin deletes an item after confirming; pull-to-refresh shows a new item. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class FeedAdminTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun adminDeletesAfterConfirmingAndRefreshShowsNewItems() {
        val activity = openFeed(standIns, "admin@evveno.example")
        val rv = activity.feed
        val holder = holderOf(rv, 9)
        // The admin button is polled for first, since clicking it while it is not visible would
        // not open the menu the next step needs.
        waitUntil { holder.adminButton!!.visibility == View.VISIBLE }
        holder.adminButton!!.performClick()
        // The delete action sits in the popup that the admin button opens, so it is taken from
        // Robolectric's latest popup window. The positive button of the latest alert dialog then
        // confirms it.
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.bt_admin_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both checks must hold: id 9 is gone from the adapter's list and its title is no longer
        // shown.
        waitUntil { positionOf(rv, 9) < 0 && !texts(rv).contains("Soundcheck") }

        KoinContextHandler.get().get<ContentRepository>().postContent(NewContent("post", "Fresh from the studio", main_feed = true,
            likes_enabled = true, comments_enabled = true, shares_enabled = true, is_premium = false, send_notification = false, page = null)).await()
        pullToRefresh(activity.findViewById(R.id.sr_layout))
        // Scrolling to the top on every poll keeps the first rows bound, so their texts can be
        // found.
        waitUntil { rv.scrollToPosition(0); texts(rv).contains("Fresh from the studio") }
    }
}
