package com.evveno.android.setup

import android.graphics.Color
import android.view.View
import app.ui2.AppPreferences
import app.theme.ThemeManager
import com.evveno.android.StandIns
import com.evveno.android.launchMain
import com.evveno.android.model.MenuType
import com.evveno.android.model.MenusBuilder
import com.evveno.android.model.appmodel.AppModuleSettings
import com.evveno.android.waitUntil
import com.pixplicity.themeable.ColorType
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import standin.Backend

/** J1: a new install loads the app model, applies its colours, fonts, icons and menus, and reaches login. */
@RunWith(RobolectricTestRunner::class)
class NewInstallStartTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun newInstallIsThemedAndReachesLogin() {
        val (_, nav) = launchMain()
        waitUntil { nav.currentDestination?.id == R.id.loginFragment }

        val theme = ThemeManager.getInstance()
        // These colours come from the backend's app model; the default theme does not match them.
        assertEquals(Color.parseColor("#1b1b2f"), theme.getColor(ColorType.COLOR_A))
        assertEquals(Color.parseColor("#e43f5a"), theme.getColor(ColorType.HIGHLIGHT))
        // Fonts may still be loading when login shows, so they are waited for; icons are already
        // there.
        waitUntil { theme.typefaces.isNotEmpty() }
        assertTrue(theme.icons.isNotEmpty())
        // The app model's options menu holds five entries.
        assertEquals(5, MenusBuilder.getMenu(MenuType.OPTIONS)!!.options!!.size)
        assertTrue(AppModuleSettings.settings.auth.username)
    }
}

/** J1: a start that cannot load the app model (the network fails) shows the error and keeps the stored app id and push token. */
@RunWith(RobolectricTestRunner::class)
class FailedStartTest {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun aStartThatCannotLoadTheAppModelKeepsTheStoredIds() {
        val prefs = KoinContextHandler.get().get<AppPreferences>()
        prefs.setAppId(Backend.DEFAULT_APP_ID)
        prefs.setPushToken("chat-token")
        // With the backend stopped, every request fails as with no network.
        standIns.backend.stop() // the network fails
        val (activity, _) = launchMain()
        waitUntil { activity.findViewById<View>(R.id.container_disconnected)?.isShown == true }
        // A failed start must leave the stored app id and chat token as they were.
        assertEquals(listOf(Backend.DEFAULT_APP_ID, "chat-token"), listOf(prefs.appId, prefs.pushToken))
    }
}
