package com.evveno.android.setup

import android.graphics.Color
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
import org.robolectric.RobolectricTestRunner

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
        assertEquals(Color.parseColor("#1b1b2f"), theme.getColor(ColorType.COLOR_A))
        assertEquals(Color.parseColor("#e43f5a"), theme.getColor(ColorType.HIGHLIGHT))
        waitUntil { theme.typefaces.isNotEmpty() }
        assertTrue(theme.icons.isNotEmpty())
        assertEquals(5, MenusBuilder.getMenu(MenuType.OPTIONS)!!.options!!.size)
        assertTrue(AppModuleSettings.settings.auth.username)
    }
}
