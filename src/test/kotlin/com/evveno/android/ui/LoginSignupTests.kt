/*
 * Runs the welcome, login and signup screens one at a time inside a bare AppCompatActivity.
 * ScreenHarness first loads the app model into AppModuleSettings. It then puts a NavHostFragment
 * on the app's graph with a chosen start destination, and offers helpers that click after a pause,
 * idle the main looper and poll for a destination. Each subclass holds a single test. Sign-in
 * screens are answered by answerSignIn, and the results are checked against the backend, the
 * preferences, Firebase and the signed-in profile.
 */
package com.evveno.android.ui

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import app.repository.ContentRepository
import app.theme.ThemeManager
import app.ui2.AppPreferences
import com.evveno.android.StandIns
import com.evveno.android.await
import com.evveno.android.data.common.Resource
import com.evveno.android.model.Profile
import com.evveno.android.model.appmodel.AppModuleSettings
import com.evveno.android.ui.signup.WelcomeFragment
import com.evveno.android.waitUntil
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * J2-J6 (welcome video, Google and Facebook sign-in, e-mail link, signup): the screens in a NavHostFragment on the app's
 * graph. One class a job, as each test class gets its own JVM and `Api` keeps the first Koin's preferences for good.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenHarness {

    @get:Rule
    val standIns = StandIns()

    /**
     * A getter, so each use reads the Koin context that is current at that moment.
     */
    val koin get() = KoinContextHandler.get()
    /**
     * Both are assigned by start; reading either before start throws.
     */
    lateinit var activity: AppCompatActivity
    lateinit var nav: NavController

    /** Screens not yet in the build (main feed) open as blank fragments. */
    object Factory : FragmentFactory() {
        /**
         * Any fragment class that cannot be instantiated becomes an empty Fragment, so navigating
         * to it does not fail the test.
         */
        override fun instantiate(loader: ClassLoader, name: String): Fragment =
            try { super.instantiate(loader, name) } catch (e: Fragment.InstantiationException) { Fragment() }
    }

    /**
     * The steps run in a fixed order: app settings, activity, fragment factory, host, lifecycle,
     * graph, and then a looper idle so the start destination is drawn.
     */
    fun start(destination: Int, args: Bundle? = null) {
        ThemeManager.create()
        val appModel = koin.get<ContentRepository>().getAppModel(koin.get<AppPreferences>().appId)
        // The screens read AppModuleSettings.settings, so the app model must be loaded before any
        // of them inflates. If the load fails, the test stops with the resource's message rather
        // than going on without settings.
        AppModuleSettings.settings = appModel.await { it.status != Resource.Status.PENDING }.let { it.data ?: error("${it.message}") }.appModuleOptions
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        activity = controller.get()
        // The factory is set before the host is added, so every fragment the graph creates passes
        // through it.
        activity.supportFragmentManager.fragmentFactory = Factory
        val host = NavHostFragment()
        // commitNow attaches the host at once, so its navController exists before the graph is
        // set.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        controller.start().resume().visible()
        nav = host.navController
        // The args bundle goes to the start destination, as SignupTest does with a profile.
        nav.setGraph(nav.navInflater.inflate(R.navigation.nav_graph).apply { startDestination = destination }, args)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <V : View> view(id: Int): V = activity.findViewById(id)
    /**
     * Advances the shadowed main looper by 500 ms, running whatever is posted within that time.
     */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    /**
     * The sleep is real wall-clock time, so a debounce that reads the system clock sees the clicks
     * as apart. settle then lets the work the click posted run.
     */
    fun click(id: Int) { Thread.sleep(250); view<View>(id).performClick(); settle() } // past the buttons' debounce
    fun waitFor(destination: Int) = waitUntil { nav.currentDestination?.id == destination }

    /** Returns the sign-in "activity" the screen started as its own answer. */
    fun answerSignIn() {
        val started = shadowOf(activity).nextStartedActivityForResult
        // The intent the screen started for a result comes straight back with RESULT_OK, and that
        // same intent serves as the result data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
    }

    /**
     * Blocks until the profile request leaves PENDING, and ends the test with the error message
     * when no data arrived.
     */
    fun signedInProfile(): Profile =
        koin.get<ContentRepository>().fetchProfile().await { it.status != Resource.Status.PENDING }.let { it.data ?: error("${it.message}") }

    /** Lets time pass (the player's clock is the shadowed one) until [condition] holds. */
    fun runUntil(condition: () -> Boolean) = waitUntil(condition = condition)
}

class WelcomeTest : ScreenHarness() {
    @Test
    fun welcomeVideoPlaysThenLeadsToLogin() {
        start(R.id.welcomeFragment)
        // The welcome screen is found as the primary navigation fragment of the host's child
        // manager.
        val welcome = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as WelcomeFragment
        val player = welcome.player!!
        assertTrue(player.playWhenReady)
        assertEquals(player, view<com.google.android.exoplayer2.ui.PlayerView>(R.id.pv_media).player)
        // The busy spinner going away is the sign that the player is ready, and only then is its
        // duration checked.
        runUntil { view<View>(R.id.pb_busy).visibility == View.GONE } // ready: the spinner goes
        assertEquals(1000L, player.duration)
        runUntil { nav.currentDestination?.id == R.id.loginFragment } // the one-second video ended
        // drop(1) skips the graph's own entry. Only the login destination remaining means the
        // welcome screen was popped when it navigated on.
        assertEquals(listOf(R.id.loginFragment), (nav.backStack.drop(1)).map { it.destination.id })
    }
}

class WelcomeReturnTest : ScreenHarness() {
    @Test
    fun comingBackToTheWelcomeVideoReleasesTheFirstPlayer() {
        start(R.id.welcomeFragment)
        val welcome = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as WelcomeFragment
        val first = welcome.player!!
        // The welcome screen stays on the back stack, but its view is destroyed.
        nav.navigate(R.id.loginFragment) // the welcome screen stays on the back stack, its view gone
        settle()
        nav.popBackStack()
        settle()
        // Coming back must build a new player and leave the first one idle.
        assertTrue(welcome.player !== first)
        assertEquals(com.google.android.exoplayer2.Player.STATE_IDLE, first.playbackState)
    }
}

class GoogleLoginTest : ScreenHarness() {
    @Test
    fun googleSignInOfAKnownUserReachesTheMainFeed() {
        // Set before the screen starts, so it is in place when the Google button is clicked.
        GoogleSignIn.nextEmail = "ben@fans.example"
        start(R.id.loginFragment)
        click(R.id.bt_google)
        answerSignIn()
        waitFor(R.id.mainFragment)
        val prefs = koin.get<AppPreferences>()
        val benId = standIns.backend.userId("ben@fans.example")
        assertEquals(benId, prefs.userId)
        assertEquals("ben@fans.example", signedInProfile().email)
        // The Firebase user and the backend user must share one id.
        assertEquals(benId, FirebaseAuth.getInstance().currentUser?.uid)
        // The device token kept in the preferences must also appear in that user's Firestore
        // document.
        val device = FirebaseFirestore.getInstance().document("chats/sampleartist/users/$benId").get().result
        assertEquals(prefs.deviceToken, device.get("device_token"))
    }
}

class FacebookLoginTest : ScreenHarness() {
    @Test
    fun facebookSignInOfANewUserLeadsToSignup() {
        LoginManager.nextEmail = "newfan@fans.example"
        start(R.id.loginFragment)
        click(R.id.bt_facebook)
        answerSignIn()
        waitFor(R.id.signupFragment)
        // A first sign-in already creates the backend user. The signup screen receives that
        // profile as its argument.
        assertNotNull(standIns.backend.userId("newfan@fans.example"))
        assertEquals("newfan@fans.example", nav.currentBackStackEntry!!.arguments!!.getParcelable<Profile>("profile")!!.email)
        assertEquals("newfan@fans.example", signedInProfile().email)
    }
}

class EmailLinkTest : ScreenHarness() {
    @Test
    fun emailLinkIsSentAndOpensSetup() {
        start(R.id.loginFragment)
        click(R.id.bt_login_email)
        waitFor(R.id.loginEmailFragment)
        view<EditText>(R.id.et_email).setText("anna@fans.example")
        click(R.id.bt_login)
        waitFor(R.id.loginSuccessFragment)
        assertEquals(activity.getString(R.string.login_success), view<TextView>(R.id.tv_login_success).text.toString())
        val token = standIns.backend.lastMagicToken("anna@fans.example")
        assertNotNull(token)
        // The link itself is not opened; the test checks that the setup destination matches the
        // login deep link carrying the issued token.
        assertTrue(nav.graph.findNode(R.id.setupFragment)!!.hasDeepLink(Uri.parse("evveno://login?token=$token")))
    }
}

class SignupTest : ScreenHarness() {
    @Test
    fun newUserFillsTheSignupPagesAndReachesTheMainFeed() {
        val prefs = koin.get<AppPreferences>()
        val tokens = standIns.backend.issueTokens("newfan@fans.example")
        prefs.setAccessToken(tokens["access"] as String)
        prefs.refreshToken = tokens["refresh"] as String
        // The tokens are stored before start so that signedInProfile can fetch the new user's
        // profile for the signup argument.
        start(R.id.signupFragment, Bundle().apply { putParcelable("profile", signedInProfile()) })
        val pager = view<ViewPager2>(R.id.vp_signup)
        // Each typed value is followed by a settle, so that listeners on the field run before the
        // next click.
        fun type(id: Int, text: String) { view<TextView>(id).text = text; settle() }

        click(R.id.bt_next)
        // Next with an empty username keeps the pager on page 0 and shows the required-field
        // toast.
        assertEquals(0, pager.currentItem)
        assertEquals(activity.getString(R.string.signup_error_required, "Username"), ShadowToast.getTextOfLatestToast())
        type(R.id.et_username, "new_fan")
        click(R.id.bt_next)
        assertEquals(1, pager.currentItem)
        type(R.id.et_name, "New Fan")
        // The birth date is typed as day.month.year and is saved in year-month-day form.
        type(R.id.et_birthdate, "15.01.2000")
        click(R.id.bt_next)
        assertEquals(2, pager.currentItem)
        view<CompoundButton>(R.id.sw_terms).isChecked = true
        // Next on the last page is clicked only after the terms switch is on.
        click(R.id.bt_next)
        waitFor(R.id.mainFragment)
        val saved = signedInProfile()
        // Gender and country are never entered here, yet they are saved as female and US.
        assertEquals(listOf("new_fan", "New Fan", "2000-01-15", "female", "US"),
            listOf(saved.username, saved.fullname, saved.birthDate, saved.gender, saved.country))
    }
}
