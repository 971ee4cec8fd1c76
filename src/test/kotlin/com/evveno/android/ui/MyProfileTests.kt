package com.evveno.android.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import app.myprofile.MyProfileViewModel
import com.bumptech.glide.Glide
import com.evveno.android.MainActivity
import com.evveno.android.StandIns
import com.evveno.android.done
import com.evveno.android.waitUntil
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import edson.alvarez.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream

/** Cleo signs in and opens her own profile from her comment's avatar on the post's comments screen. */
fun openMyProfile(standIns: StandIns): Pair<MainActivity, NavController> {
    val (activity, nav) = launchFeed(standIns, "cleo@fans.example")
    // These are the comments of item 11. The avatar on the user's own comment leads to their own
    // profile.
    rowOf(openComments(activity, 11), "Congrats!").findViewById<View>(R.id.iv_avatar).performClick()
    assertEquals(R.id.myProfileFragment, nav.currentDestination?.id)
    // The name loads asynchronously after navigation.
    waitUntil { activity.findViewById<TextView>(R.id.tv_user_name)?.text == "Cleo Fan" }
    return activity to nav
}

/** The signed-in user's profile as the stand-in stores it. */
fun storedProfile(standIns: StandIns, email: String): String {
    // The backend issues a token for the email directly, so the stored profile is read without
    // going through the app.
    val request = Request.Builder().url(standIns.backend.apiBaseUrl() + "user-profile/")
        .header("Authorization", "Bearer " + standIns.backend.issueTokens(email)["access"]).build()
    // use closes the response. The body is assumed present.
    return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
}

/** J22: my profile shows the signed-in user; a photo from the camera is shown and uploaded; sign out returns to login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class MyProfileTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun profileShowsTheUserTakesANewPictureAndSignsOut() {
        val (activity, nav) = openMyProfile(standIns)
        val details = texts(activity.findViewById(R.id.detailsView))
        // This picks the second text of the container and the second and fifth detail texts, so it
        // depends on the view order in those layouts.
        assertEquals(listOf("fan_cleo", "Fan since", "2"), listOf(texts(activity.findViewById(R.id.container))[1], details[1], details[4]))

        // Both permissions are granted up front, so the button opens the chooser instead of a
        // permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.ib_select_picture).performClick() // no camera here: the chooser offers the gallery
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        // The chooser wraps the gallery intent as EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // A camera result: the photo is in the file prepared for it (set here, as this package manager resolves no camera app).
        val file = File(activity.cacheDir, "capture.jpg")
        FileOutputStream(file).use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The camera result is read from avatarFile, which is set by hand here.
        ViewModelProvider(activity).get(MyProfileViewModel::class.java).avatarFile = file
        // The data is null, as a camera capture answers, so the photo comes from avatarFile rather
        // than a gallery URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        // The upload is done once the stored profile holds the uploaded path.
        waitUntil { storedProfile(standIns, "cleo@fans.example").contains("media/profile/") }
        assertTrue(activity.findViewById<ImageView>(R.id.iv_profile_image).drawable is BitmapDrawable)
        // A profile whose picture is empty ("", as users without one come) gets its initials drawn.
        val profile = ViewModelProvider(activity).get(MyProfileViewModel::class.java).profileRefreshResult.value!!.data!!
        // Glide loads the profile itself as its model. An empty imageUrl must yield drawn
        // initials, not a failure.
        val initials = Glide.with(activity).asBitmap().load(profile.copy(imageUrl = "")).submit()
        // isDone is also true after a failure. get() then throws, so a load error fails the test
        // as well.
        waitUntil(10) { initials.isDone }
        assertNotNull(initials.get())

        activity.findViewById<TextView>(R.id.bt_logout).performClick()
        waitUntil(30) { nav.currentDestination?.id == R.id.loginFragment }
    }
}

/** My profile recreated (a rotation) on its edit tab while a camera capture is pending: the tab comes back and the photo is uploaded. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class MyProfileRotationTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun theEditTabAndAPendingCaptureOutlastARotation() {
        val (activity, _) = openMyProfile(standIns)
        // The edit tab is opened before recreation, so its return can be checked.
        activity.findViewById<View>(R.id.ib_edit_profile).performClick()
        waitUntil { activity.findViewById<View>(R.id.et_name) != null }
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.ib_select_picture).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The capture's file, as the camera leaves it; the camera app turns the screen before answering.
        val file = File(activity.cacheDir, "capture.jpg")
        FileOutputStream(file).use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ViewModelProvider(activity).get(MyProfileViewModel::class.java).avatarFile = file
        // avatarFile outlives the recreation because ViewModels survive configuration changes.
        val rotated = recreated(activity)
        // The result goes to the new instance under the original request code, as after a real
        // rotation.
        shadowOf(rotated).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, null)
        waitUntil { storedProfile(standIns, "cleo@fans.example").contains("media/profile/") }
        waitUntil { rotated.findViewById<View>(R.id.et_name)?.isShown == true }
    }
}

/** Recreates [activity] as a rotation does and returns the new instance. */
fun recreated(activity: Activity): Activity {
    var next: Activity? = null
    val watch = object : Application.ActivityLifecycleCallbacks {
        // Only creation matters: the first activity created after recreate is the new instance.
        override fun onActivityCreated(a: Activity, state: Bundle?) { next = a }
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
        override fun onActivityDestroyed(a: Activity) {}
    }
    activity.application.registerActivityLifecycleCallbacks(watch)
    activity.recreate()
    waitUntil { next != null }
    // The callback is removed so later activity creations cannot overwrite the result.
    activity.application.unregisterActivityLifecycleCallbacks(watch)
    return next!!
}

/** J23: edit refuses a blank username, saves a new name and bio; push off unregisters the device and blocks chat pushes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class EditProfileTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun editSavesNameAndBioRefusesABlankUsernameAndPushOffUnregisters() {
        val (activity, _) = openMyProfile(standIns)
        val edit = {
            activity.findViewById<View>(R.id.ib_edit_profile).performClick()
            waitUntil { activity.findViewById<View>(R.id.et_name) != null }
        }
        edit()
        // A lone space counts as blank.
        activity.findViewById<TextView>(R.id.et_username).text = " "
        activity.findViewById<TextView>(R.id.bt_save).performClick()
        assertEquals("Please fill in every field.", activity.findViewById<TextView>(R.id.tv_validation_error).text)

        activity.findViewById<TextView>(R.id.et_username).text = "fan_cleo"
        activity.findViewById<TextView>(R.id.et_name).text = "Cleo Fanny"
        activity.findViewById<TextView>(R.id.et_bio).text = "Paris, front row."
        activity.findViewById<TextView>(R.id.bt_save).performClick()
        waitUntil { activity.findViewById<TextView>(R.id.tv_user_name).text == "Cleo Fanny" } // refetched after the save
        assertEquals("Paris, front row.", activity.findViewById<TextView>(R.id.tv_user_bio).text)
        assertTrue(storedProfile(standIns, "cleo@fans.example").contains("\"Cleo Fanny\""))

        val userId = standIns.backend.userId("cleo@fans.example")
        // done() blocks on the task. This token is the one the device registers with.
        val pushToken = FirebaseInstanceId.getInstance().instanceId.done().token
        // The device registers asynchronously after sign-in.
        waitUntil { standIns.backend.deviceOwner(pushToken) == userId }
        edit()
        activity.findViewById<TextView>(R.id.sw_notifications_content).performClick()
        activity.findViewById<TextView>(R.id.sw_notifications_messages).performClick()
        activity.findViewById<View>(R.id.ib_profile).performClick() // leaving the edit tab stops it
        waitUntil { standIns.backend.deviceOwner(pushToken) == null }
        // The push_blocked flag lives on the user's document in that chat's users collection.
        val userDoc = FirebaseFirestore.getInstance().document("chats/sampleartist/users/$userId").get().done()
        assertEquals(true, userDoc.get("push_blocked"))
    }
}
