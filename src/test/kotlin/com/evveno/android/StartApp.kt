/*
 * Starts the app under Robolectric with native graphics and waits in two steps, for navigation and
 * then for the shown fragment's view. It then reads the resulting window twice: once as text by
 * walking the view tree, once as pixels by drawing the decor view into a bitmap.
 */
package com.evveno.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import edson.alvarez.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the stand-ins up, MainActivity launched from its launcher intent; the screen it
 * reaches is printed and saved as target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule
    val standIns = StandIns()

    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("edson.alvarez", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val nav = host.navController
        // The first wait, up to 30 seconds, lasts until the destination is no longer the setup
        // screen; a null destination also ends it, because null is not equal to the setup id.
        waitUntil(30) { nav.currentDestination?.id != R.id.setupFragment }
        // The second wait lasts until the fragment now on screen has created its view, so the text
        // walk and the drawing below see its content.
        waitUntil(15) { host.childFragmentManager.primaryNavigationFragment?.view != null }

        val root = activity.window.decorView
        println("Screen: " + activity.resources.getResourceEntryName(nav.currentDestination!!.id))
        texts(root).forEach { println("  text: $it") }
        // coerceAtLeast(1) keeps createBitmap from failing with a zero size when the window has
        // not yet been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start-screen.png")
    }

    /**
     * Walks the tree depth first and keeps the non-blank text of visible TextViews; a view that is
     * not visible hides its whole subtree, even children that are themselves visible.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
