package com.evveno.android.data

import app.repository.ContentRepository
import app.ui2.AppPreferences
import app.ui2.BooleanLiveData
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

/** J7: an expired access token is refreshed and the request replayed; a failed refresh raises the logout flag. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun expiredTokenIsRefreshedThenAFailedRefreshLogsOut() {
        val koin = KoinContextHandler.get()
        val prefs = koin.get<AppPreferences>()
        val repository = koin.get<ContentRepository>()
        val tokens = standIns.backend.issueTokens("anna@fans.example")
        prefs.setAccessToken(tokens["access"] as String)
        prefs.refreshToken = tokens["refresh"] as String

        standIns.backend.expireAccessTokens()
        // await stops at the first value whose status is not PENDING.
        val profile = repository.fetchProfile().await { it.status != Resource.Status.PENDING }
        assertEquals(Resource.Status.SUCCESS, profile.status)
        assertEquals("anna@fans.example", profile.data!!.email)
        // The stored access token is read directly by its key; it must differ from the issued one,
        // which shows the refresh saved a new token.
        assertNotEquals(tokens["access"], prefs.prefs.getString("access_token_key", null))

        // A refresh token the backend never issued makes the next refresh fail.
        prefs.refreshToken = "not-a-refresh-token"
        standIns.backend.expireAccessTokens()
        val failed = repository.fetchProfile().await { it.status != Resource.Status.PENDING }
        assertEquals(Resource.Status.ERROR, failed.status)
        // Waits until the logout flag emits true.
        assertTrue(koin.get<BooleanLiveData>().await { it } )
    }
}
