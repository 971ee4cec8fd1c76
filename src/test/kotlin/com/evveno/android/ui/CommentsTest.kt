/*
 * Walks through the comments on feed item 11 as the admin: opening them from the comments count,
 * refusing a blank message, posting one, and hiding one through the admin popup and a confirm
 * dialog. The server's commentsCount, read through serverContent, tracks each change against the
 * count taken at the start. Finally the paging source is built directly with no usable session,
 * and the test checks that its first page ends in ERROR with a retry action.
 */
package com.evveno.android.ui

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.comments.paging.CommentDataSourceFactory
import app.ui2.AppPreferences
import androidx.lifecycle.ViewModelProvider
import app.comment.ui.CommentViewModel
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executors

/** J13: from the feed's comments count, the comments are listed; a new one is posted (a blank one is not sent); the admin hides one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class CommentsTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun commentsListedPostedAndHiddenButABlankOneIsNotSent() {
        val activity = openFeed(standIns, "admin@evveno.example")
        val list = openComments(activity, 11)
        rowOf(list, "Congrats!")
        // The count is read once the list shows, so later checks compare against it rather than a
        // fixed number.
        val count = serverContent(11).commentsCount

        send(activity, "   ")
        // A blank message leaves the view model's postRequest unset, so no request is built.
        assertNull(ViewModelProvider(activity.screen).get(CommentViewModel::class.java).postRequest.value)
        send(activity, "Great news")
        rowOf(list, "Great news")
        waitUntil { serverContent(11).commentsCount == count + 1 }

        rowOf(list, "Congrats!").findViewById<View>(R.id.bt_admin).performClick()
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.bt_admin_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Hiding the comment brings the server's count back to its value before the post.
        waitUntil { serverContent(11).commentsCount == count }

        // The session gone (tokens expired, none to refresh with): the first page fails with a retry, not as no comments.
        KoinContextHandler.get().get<AppPreferences>().refreshToken = null
        standIns.backend.expireAccessTokens()
        // The data source factory is built outside the UI on its own executor, so its load state
        // can be read directly.
        val comments = CommentDataSourceFactory(Executors.newSingleThreadExecutor(), 11)
        // Waiting on the paged list starts the initial load; the source is then read from
        // sourceLiveData.
        LivePagedListBuilder(comments, PagedList.Config.Builder().setPageSize(20).build()).build().await()
        val source = comments.sourceLiveData.await()
        // The state is awaited past LOADING; it must end as ERROR rather than as an empty success.
        assertEquals(LoadStatus.ERROR, source.initialState.await { it.status != LoadStatus.LOADING }.status)
        assertNotNull(source.retryAction)
    }
}
