package com.evveno.android.ui

import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.content.paging.ContentDataSourceFactory
import app.ui2.AppPreferences
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.LoadStatus
import com.evveno.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/** The main feed's pages: after the first, each comes from the previous page's next URL, in feed order. */
@RunWith(RobolectricTestRunner::class)
class FeedPagingTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun pagesFollowTheNextUrl() {
        // Only an access token is set, with no refresh token, so once it expires the session
        // cannot be renewed.
        KoinContextHandler.get().get<AppPreferences>().setAccessToken(standIns.backend.issueTokens("anna@fans.example")["access"] as String)
        // Pages of 4 with prefetch distance 1: the 11 items load as 4, then 4, then 3.
        val config = PagedList.Config.Builder().setPageSize(4).setInitialLoadSizeHint(4).setPrefetchDistance(1).build()
        val list = LivePagedListBuilder(ContentDataSourceFactory(Executors.newSingleThreadExecutor(), null), config).build().await { it.size == 4 }
        for (size in listOf(8, 11)) {
            // Touching the last loaded item requests the next page. Each size is awaited in turn,
            // so one request runs at a time.
            list.loadAround(list.size - 1)
            waitUntil { list.size == size }
        }
        assertEquals(listOf(8, 11, 10, 9, 7, 6, 5, 4, 3, 2, 1), list.map { it.id })

        // Once the session is gone (no refresh token here), the first page fails with a retry, not as an empty feed.
        standIns.backend.expireAccessTokens()
        val factory = ContentDataSourceFactory(Executors.newSingleThreadExecutor(), null)
        LivePagedListBuilder(factory, config).build().await()
        // The factory creates its source only once the built list starts loading, so its live data
        // is read afterwards.
        val source = factory.sourceLiveData.await()
        // The test waits past LOADING, and the state it settles on must be ERROR.
        assertEquals(LoadStatus.ERROR, source.initialState.await { it.status != LoadStatus.LOADING }.status)
        assertNotNull(source.retryAction)
    }
}
