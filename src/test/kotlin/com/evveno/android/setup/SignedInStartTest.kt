/*
 * Covers the signed-in start in three ways: with all tokens stored, without a stored chat token,
 * and at the level of AuthViewModel's session refresh. The first two launch MainActivity and poll
 * the backend for the owner of this device's Firebase instance id token. The third observes
 * combinedState directly and reads the raw preference at the moment AUTHORIZED arrives. All three
 * rely on Koin's AppPreferences being the same instance the app uses, so values set here are what
 * setup reads.
 */
package com.evveno.android.setup

import app.setup.AuthViewModel
import app.ui2.AppPreferences
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.launchMain
import com.evveno.android.launchSignedIn
import com.evveno.android.waitUntil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

/** J1: a signed-in install reaches the main feed; J8: its push token is registered with the backend and in Firestore. */
@RunWith(RobolectricTestRunner::class)
class SignedInStartTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun signedInInstallRegistersItsDeviceAndReachesTheFeed() {
        val backend = standIns.backend
        launchSignedIn(standIns, "anna@fans.example")

        val userId = backend.userId("anna@fans.example")
        // This is the same instance id token the app registers, so deviceOwner can be looked up
        // with it.
        val pushToken = FirebaseInstanceId.getInstance().instanceId.done().token
        waitUntil { backend.deviceOwner(pushToken) == userId }
        assertEquals(userId, FirebaseAuth.getInstance().currentUser!!.uid)
        // The Firestore user document sits under the chats collection, keyed by the backend user
        // id; its device_token must equal the push token, which shows registration wrote to both
        // places.
        val userDoc = FirebaseFirestore.getInstance()
            .collection("chats").document("sampleartist").collection("users").document(userId).get().done()
        assertEquals(pushToken, userDoc.getString("device_token"))
    }
}

/** J1, J8: without a stored chat token the device is registered all the same and the feed reached. */
@RunWith(RobolectricTestRunner::class)
class NoChatTokenStartTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun withoutAStoredChatTokenTheDeviceIsRegisteredAndTheFeedReached() {
        val tokens = standIns.backend.issueTokens("ben@fans.example")
        val prefs = KoinContextHandler.get().get<AppPreferences>()
        prefs.setAccessToken(tokens["access"] as String)
        // Only the access and refresh tokens are stored, with no push token set, so setup must go
        // on without a chat token.
        prefs.refreshToken = tokens["refresh"] as String
        val (_, nav) = launchMain()

        val pushToken = FirebaseInstanceId.getInstance().instanceId.done().token
        waitUntil(30) { standIns.backend.deviceOwner(pushToken) == standIns.backend.userId("ben@fans.example") }
        waitUntil { nav.currentDestination?.id == R.id.mainFragment }
    }
}

/** J1: the refreshed access token is stored before AUTHORIZED starts the profile load. */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshOrderTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun theRefreshedAccessTokenIsStoredBeforeAuthorizedIsHeard() {
        val tokens = standIns.backend.issueTokens("anna@fans.example")
        val prefs = KoinContextHandler.get().get<AppPreferences>()
        prefs.setAccessToken(tokens["access"] as String)
        prefs.refreshToken = tokens["refresh"] as String
        val auth = AuthViewModel()
        val heard = mutableListOf<String?>()
        auth.combinedState.observeForever {
            // The preference is read inside the observer at the moment AUTHORIZED is emitted, so a
            // token written after the state change would still show the old value here.
            if (it == AuthViewModel.AuthState.AUTHORIZED) heard += prefs.prefs.getString("access_token_key", null)
        }
        auth.refreshSession()
        waitUntil { heard.isNotEmpty() }
        // single fails if AUTHORIZED was heard more than once; differing from the issued token
        // shows the refreshed token was already stored.
        assertNotEquals(tokens["access"], heard.single())
    }
}
