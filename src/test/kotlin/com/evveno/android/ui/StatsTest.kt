/*
 * Exercises the admin stats screen under Robolectric. The first test opens the screen from the
 * profile and compares the earnings text, users line, gender and country pies and top-content list
 * with fixed figures. It then flips two toggles, reads the gender details dialog, picks custom
 * date ranges through the platform date picker, and saves activity state once the stats view is
 * gone. The second test calls GraphsFragment's users and gender updaters directly to check that
 * the no-data text toggles both ways and that a pie label may hold a percent sign.
 */
package com.evveno.android.ui

import android.app.DatePickerDialog
import android.app.Instrumentation
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.graphs.stats.GenderChartUpdater
import app.graphs.stats.UsersPlotUpdater
import com.androidplot.pie.PieChart
import com.androidplot.xy.SimpleXYSeries
import com.androidplot.xy.XYPlot
import com.evveno.android.StandIns
import com.evveno.android.launchSignedIn
import com.evveno.android.model.stats.CombinedPercentageStat
import com.evveno.android.ui.graphs.GraphsFragment
import com.evveno.android.waitUntil
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** J28: an admin's stats for a preset and a custom range show what the backend computes; toggles switch series; a range without data says so. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class StatsTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun statsShowTheBackendsFiguresForPresetAndCustomRanges() {
        val (activity, nav) = launchSignedIn(standIns, "admin@evveno.example")
        nav.navigate(R.id.myProfileFragment) // as the feed's own avatar opens it
        waitUntil(30) { activity.findViewById<View>(R.id.ib_stats)?.isShown == true }
        activity.findViewById<View>(R.id.ib_stats).performClick()
        // This is a lambda rather than a held view, so every poll looks tv_earnings up again and
        // yields null while the stats screen is not yet shown.
        val earnings = { activity.findViewById<TextView>(R.id.tv_earnings)?.text?.toString() }
        // Last 30 days (to today): 5 users, 2 new; 2 paying each day at 4.99, averaged over the days.
        waitUntil(30) { earnings() == "5 users, 2 new, earnings 9.98" }
        val plot = activity.findViewById<XYPlot>(R.id.plot_users)
        // single() fails unless the plot holds exactly one series, so a toggle that added a series
        // instead of replacing it is caught here.
        val line = { plot.registry.seriesList.single() as SimpleXYSeries }
        assertEquals(listOf("All 5", 5), listOf(line().title, line().getyVals().last()))
        val pie = { id: Int -> activity.findViewById<PieChart>(id).registry.seriesList.map { it.title } }
        // Each title is the label, a newline and the share to one decimal: 2 of 5 users gives
        // 40.0% and 1 of 5 gives 20.0%.
        assertEquals(listOf("female\n40.0%", "male\n40.0%", "other\n20.0%"), pie(R.id.plot_genders))
        assertEquals(listOf("US\n40.0%", "GB\n20.0%", "DE\n20.0%", "FR\n20.0%"), pie(R.id.plot_countries))
        val top = { texts(activity.findViewById(R.id.container_top)) }
        // container_top yields three texts per entry. Dropping the indices where i % 3 == 1 keeps
        // the first and third of each, so indices 0, 2, 3 and 5 give title, count, title, count
        // for the first two entries.
        assertEquals(listOf("Thank you for 10k!", "4 likes", "Studio day.", "3 likes"), top().filterIndexed { i, _ -> i % 3 != 1 }.take(4))

        activity.findViewById<View>(R.id.bt_toggle_users_free).performClick()
        // Free 3 matches the 5 users less the 2 paying ones behind the earnings figure.
        assertEquals(listOf("Free 3", 3), listOf(line().title, line().getyVals().last()))
        // Of the 3 free users, 2 give 66.7% and 1 gives 33.3%; take(2) checks only the first two
        // titles.
        assertEquals(listOf("male\n66.7%", "other\n33.3%"), pie(R.id.plot_genders).take(2))
        activity.findViewById<View>(R.id.bt_toggle_content_share).performClick()
        assertEquals(listOf("Live in Berlin, Columbiahalle", "2 shares", "Studio day.", "1 shares"), top().filterIndexed { i, _ -> i % 3 != 1 })
        activity.findViewById<View>(R.id.bt_gender_show_more).performClick()
        // The dialog is shown on the child fragment manager of the primary navigation fragment's
        // last child, so it is looked up there and not on the activity.
        val graphs = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
        waitUntil { graphs.childFragmentManager.findFragmentByTag("data_dialog")?.view != null }
        val dialog = graphs.childFragmentManager.findFragmentByTag("data_dialog") as DialogFragment
        waitUntil { texts(dialog.requireView()) == listOf("Gender", "male", "66.7%", "other", "33.3%", "Close") }
        dialog.requireView().findViewById<View>(R.id.bt_dismiss).performClick()

        activity.findViewById<Spinner>(R.id.sp_daterange).setSelection(6) // custom
        waitUntil { activity.findViewById<View>(R.id.container_custom).isShown }
        // Taps a date button and takes the newest dialog from ShadowDialog as the platform
        // DatePickerDialog. It sets the date to today minus daysAgo and confirms; Calendar.add
        // rolls the month and year back as needed.
        fun pick(button: Int, daysAgo: Int) {
            activity.findViewById<View>(button).performClick()
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }
            (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
                updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
        }
        pick(R.id.bt_custom_start, 5) // 5 to 3 days ago: only cleo joined
        waitUntil { earnings() == "5 users, 1 new, earnings 9.98" }
        assertEquals("All 5", line().title)
        pick(R.id.bt_custom_start, 300)
        pick(R.id.bt_custom_end, 250) // before anyone joined
        waitUntil { earnings() == "0 users, 0 new, earnings 0.00" }
        val shown = { id: Int -> activity.findViewById<View>(id).isShown }
        // With no users in range, both pies are hidden and their no-data texts shown. isShown is
        // also false when a parent is hidden.
        assertEquals(listOf(true, true, false, false), listOf(R.id.tv_no_data_gender, R.id.tv_no_data_country, R.id.plot_genders, R.id.plot_countries).map(shown))
        assertEquals(emptyList<String>(), top())

        activity.findViewById<Spinner>(R.id.sp_daterange).setSelection(0) // today: all 5 users, none new
        waitUntil(30) { earnings() == "5 users, 0 new, earnings 9.98" }
        nav.navigate(R.id.myProfileFragment) // stats on the back stack, its view gone: its state still saves
        // Waiting until tv_earnings is gone makes sure the save below runs while the stats
        // fragment has no view; the save passes if it throws nothing.
        waitUntil { activity.findViewById<View>(R.id.tv_earnings) == null }
        Instrumentation().callActivityOnSaveInstanceState(activity, Bundle())
    }
}

/** J28: users data after none hides the no-data text again; a pie label may hold a percent sign. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class StatsUpdateTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun usersDataAfterNoneHidesTheNoDataTextAndAPieLabelMayHoldAPercentSign() {
        val (activity, nav) = launchSignedIn(standIns, "admin@evveno.example")
        nav.navigate(R.id.myProfileFragment)
        waitUntil(30) { activity.findViewById<View>(R.id.ib_stats)?.isShown == true }
        activity.findViewById<View>(R.id.ib_stats).performClick()
        waitUntil(30) { activity.findViewById<TextView>(R.id.tv_earnings)?.text?.toString() == "5 users, 2 new, earnings 9.98" }
        val graphs = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last() as GraphsFragment
        val shown = { id: Int -> activity.findViewById<View>(id).isShown }

        // The updater is built with two x labels and then called with a title and y values. The
        // empty list is expected to show tv_no_data_users, and the next call must reverse both
        // views.
        val users = UsersPlotUpdater(graphs, listOf("Jan 1", "Jan 2"))
        users("All 0", emptyList())
        assertEquals(listOf(false, true), listOf(R.id.plot_users, R.id.tv_no_data_users).map(shown))
        users("All 5", listOf(4, 5))
        assertEquals(listOf(true, false), listOf(R.id.plot_users, R.id.tv_no_data_users).map(shown))

        // The label already holds a percent sign. The expected title is that label unchanged, a
        // newline, and 100 to one decimal.
        val stat = CombinedPercentageStat(listOf(100f), listOf("100% fans"))
        GenderChartUpdater(graphs)(stat, stat)
        assertEquals(listOf("100% fans\n100.0%"), activity.findViewById<PieChart>(R.id.plot_genders).registry.seriesList.map { it.title })
    }
}
