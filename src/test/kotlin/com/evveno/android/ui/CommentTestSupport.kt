package com.evveno.android.ui

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.evveno.android.waitUntil
import edson.alvarez.R

/**
 * The cast fails unless the activity's primary navigation fragment is its NavHostFragment.
 */
private val AppCompatActivity.host get() = supportFragmentManager.primaryNavigationFragment as NavHostFragment
val AppCompatActivity.nav get() = host.navController
/** The screen the navigation graph shows now. */
val AppCompatActivity.screen: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!

/** Waits until the graph shows destination [id] with its own screen, and returns that screen's view. */
fun AppCompatActivity.shown(id: Int): View {
    waitUntil {
        val destination = nav.currentDestination as? FragmentNavigator.Destination
        // The class-name check rejects the previous screen's fragment while the new destination's
        // is still being attached.
        destination?.id == id && screen.javaClass.name == destination.className && screen.view != null
    }
    return screen.requireView()
}

/** The row of [list] showing [text], once it shows. */
fun rowOf(list: RecyclerView, text: String): View {
    var row: View? = null
    // Only attached children are searched, so the row must be laid out on screen.
    waitUntil { row = (0 until list.childCount).map(list::getChildAt).find { r -> texts(r).any { it.contains(text) } }; row != null }
    return row!!
}

/** Taps feed item [id]'s comments count, as a user does; returns the comments list once it shows. */
fun openComments(activity: AppCompatActivity, id: Int): RecyclerView {
    // Taps the count as a user would, rather than navigating directly.
    holderOf(activity.feed, id).commentsCount!!.performClick()
    return activity.shown(R.id.contentDetailsFragment).findViewById(R.id.rv_comments)
}

/** Types [text] into the message field of the screen and taps send. */
fun send(activity: AppCompatActivity, text: String) {
    // Looks the views up in the current screen, so fields of an earlier screen are not picked.
    val view = activity.screen.requireView()
    view.findViewById<EditText>(R.id.et_message).setText(text)
    view.findViewById<View>(R.id.ib_send).performClick()
}
