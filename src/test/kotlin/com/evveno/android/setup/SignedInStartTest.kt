package com.evveno.android.setup

import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.launchSignedIn
import com.evveno.android.waitUntil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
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
        val pushToken = FirebaseInstanceId.getInstance().instanceId.done().token
        waitUntil { backend.deviceOwner(pushToken) == userId }
        assertEquals(userId, FirebaseAuth.getInstance().currentUser!!.uid)
        val userDoc = FirebaseFirestore.getInstance()
            .collection("chats").document("sampleartist").collection("users").document(userId).get().done()
        assertEquals(pushToken, userDoc.getString("device_token"))
    }
}
