/*
 * Requests a sign-in mail through ContentRepository, reads the token the backend recorded for that
 * address, and launches MainActivity with it. Reaching the main fragment, with both refresh and
 * push tokens now stored, shows the token exchange completed.
 */
package com.evveno.android.setup

import app.repository.ContentRepository
import app.ui2.AppPreferences
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.Resource
import com.evveno.android.launchMain
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

/** J1: the magic link of the sign-in mail opens setup, which exchanges its token and signs the user in. */
@RunWith(RobolectricTestRunner::class)
class MagicLinkStartTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun magicLinkTokenIsExchangedForASession() {
        val backend = standIns.backend
        val koin = KoinContextHandler.get()
        // Waiting for SUCCESS ensures the backend has recorded a magic token before lastMagicToken
        // reads it.
        koin.get<ContentRepository>().emailSignIn("ben@fans.example").await { it.status == Resource.Status.SUCCESS }
        val token = backend.lastMagicToken("ben@fans.example")

        val (_, nav) = launchMain(token)
        waitUntil(30) { nav.currentDestination?.id == R.id.mainFragment }
        val prefs = koin.get<AppPreferences>()
        assertNotNull(prefs.refreshToken)
        assertNotNull(prefs.pushToken)
    }
}
