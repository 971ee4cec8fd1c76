package com.evveno.android.setup

import app.ui2.AppPreferences
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.launchMain
import com.evveno.android.waitUntil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import edson.alvarez.R
import org.junit.Assert.assertEquals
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
        val tokens = backend.issueTokens("anna@fans.example")
        val prefs = KoinContextHandler.get().get<AppPreferences>()
        prefs.setAccessToken(tokens["access"] as String)
        prefs.refreshToken = tokens["refresh"] as String
        prefs.setPushToken(tokens["chat_token"] as String)

        val (_, nav) = launchMain()
        waitUntil(30) { nav.currentDestination?.id == R.id.mainFragment }

        val userId = backend.userId("anna@fans.example")
        val pushToken = FirebaseInstanceId.getInstance().instanceId.done().token
        waitUntil { backend.deviceOwner(pushToken) == userId }
        assertEquals(userId, FirebaseAuth.getInstance().currentUser!!.uid)
        val userDoc = FirebaseFirestore.getInstance()
            .collection("chats").document("sampleartist").collection("users").document(userId).get().done()
        assertEquals(pushToken, userDoc.getString("device_token"))
    }
}
