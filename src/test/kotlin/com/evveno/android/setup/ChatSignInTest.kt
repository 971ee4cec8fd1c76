/*
 * Checks chat sign-in during setup in two cases. In the first, a valid stored chat token leads to
 * a Firebase user whose uid equals the backend user id. In the second, a corrupted token makes the
 * sign-in fail, yet device registration and the move to the feed still happen. Both tests observe
 * the app through shared singletons (FirebaseAuth, Koin's AppPreferences, the main Looper) and the
 * StandIns rule, and they poll with waitUntil rather than waiting on the app's own calls.
 */
package com.evveno.android.setup

import android.os.Looper
import app.ui2.AppPreferences
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.launchMain
import com.evveno.android.launchSignedIn
import com.evveno.android.waitUntil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.iid.FirebaseInstanceId
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** J33: setup signs in to chat (Firebase) as the backend chat token's user, through the Auth internals; listeners hear it,
 *  TokenRefreshTask renews the id token before it expires, and listeners hear the sign-out. */
@RunWith(RobolectricTestRunner::class)
class ChatSignInTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun setupSignsInAsTheChatTokensUserTheTokenIsRenewedAndListenersHearTheSignOut() {
        val auth = FirebaseAuth.getInstance()
        val heard = mutableListOf<String?>()
        // The listener records every auth-state change in order, so one list shows both the
        // sign-in (a uid) and the later sign-out (null).
        auth.addAuthStateListener { heard += it.currentUser?.uid }
        launchSignedIn(standIns, "anna@fans.example")

        val userId = standIns.backend.userId("anna@fans.example")
        waitUntil { heard.lastOrNull() == userId }
        val firstIdToken = auth.currentUser!!.cachedIdToken
        // Advancing the main looper's clock by 56 minutes lets any delayed task posted there run,
        // after which the cached id token must differ from the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(56))
        waitUntil { auth.currentUser!!.cachedIdToken != firstIdToken }
        auth.signOut()
        waitUntil { heard.last() == null }
    }
}

/** J33: a bad chat token fails the sign-in's Task; setup registers the device and reaches the feed all the same. */
@RunWith(RobolectricTestRunner::class)
class BadChatTokenTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun aBadChatTokenFailsTheSignInAndTheDeviceIsRegisteredAllTheSame() {
        val tokens = standIns.backend.issueTokens("ben@fans.example")
        val prefs = KoinContextHandler.get().get<AppPreferences>()
        prefs.setAccessToken(tokens["access"] as String)
        prefs.refreshToken = tokens["refresh"] as String
        // Replacing the last two characters keeps the token's length but breaks it, so Firebase
        // rejects it as an invalid custom token.
        prefs.setPushToken((tokens["chat_token"] as String).dropLast(2) + "xx")
        val (_, nav) = launchMain()

        val pushToken = FirebaseInstanceId.getInstance().instanceId.done().token
        // Registration is checked first, with the larger limit passed to waitUntil, because it
        // must succeed despite the failed sign-in.
        waitUntil(30) { standIns.backend.deviceOwner(pushToken) == standIns.backend.userId("ben@fans.example") }
        waitUntil { nav.currentDestination?.id == R.id.mainFragment }
        // first throws if no such log entry exists, so the test also fails when the sign-in error
        // was never logged.
        val failure = ShadowLog.getLogsForTag("Firebase").first { it.msg == "signing in with token failed:" }.throwable
        assertEquals("ERROR_INVALID_CUSTOM_TOKEN", (failure as FirebaseAuthException).errorCode)
    }
}
