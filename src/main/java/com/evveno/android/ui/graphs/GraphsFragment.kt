/*
 * Shows a statistics screen driven by StatsViewModel: the stats LiveData is observed, the
 * swipe-refresh indicator follows its loading state, and each successful result is passed to
 * showStats, which fills the text fields, the users line chart, the gender and country pie charts
 * and the content list. The date range comes from the spinner's selected entry, or for the custom
 * entry from customStart and customEnd, which the two DateSetListener instances write before
 * calling updateDateRange. updateDateRange posts a DateRange to the view model and relabels the
 * range text and both custom buttons. showStats builds lists of update actions for the free, paid
 * and total segments and hands them to the toggle buttons' click listeners. The spinner position
 * and both custom dates survive recreation through the saved-state bundle, under the keys
 * "selected", "custom_start" and "custom_end".
 */
package com.evveno.android.ui.graphs

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evveno.android.model.stats.DateRange
import com.evveno.android.model.stats.Stats
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CASpinner
import com.pixplicity.themeable.views.CATextView
import com.pixplicity.themeable.views.CAToggleButton
import app.graphs.stats.ContentListUpdater
import app.graphs.stats.CountryChartUpdater
import app.graphs.stats.DateRangeSelectListener
import app.graphs.stats.GenderChartUpdater
import app.graphs.stats.GraphsRefreshListener
import app.graphs.stats.LikesCountKeySelector
import app.graphs.stats.StatsViewModel
import app.graphs.stats.UsersPlotUpdater
import app.ui2.LineChartHelper
import app.ui2.PieChartHelper
import app.theme.ThemeManager
import app.theme.ui.ThemedSpinnerAdapter
import com.evveno.android.data.common.Resource
import edson.alvarez.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import unnamed.DualStatsUpdateAction
import unnamed.StatsPairUpdateAction
import unnamed.UsersPlotUpdateAction
import unnamed.UsersToggleClickListener
import unnamed.ContentToggleClickListener
import unnamed.GraphsDatePickerClickListener
import unnamed.NoOpAction

/**
 * This fragment shows all app statistics / graphs.
 */
class GraphsFragment : BaseFragment(R.layout.fragment_graphs) {

    /**
     * Scoped to this fragment by the viewModels delegate; the code here uses its stats, dateRange
     * and dateFormat members.
     */
    private val viewModel by viewModels<StatsViewModel>()

    companion object {

        // Used as the first index in the segment action lists and as the paid-user total when no
        // paid series exists.
        private const val ZERO = 0

        // Starts from Calendar.getInstance(), so only the date is replaced; hour, minute, second
        // and millisecond keep the current time of day. For example, picking the 5th at 14:20
        // gives the 5th at 14:20. The month is zero-based, the same as the value DatePicker
        // reports.
        fun dateToCalendar(year: Int, month: Int, day: Int): Calendar {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            return calendar
        }

        // Opens the dialog on the date of the given epoch milliseconds. context!! throws if the
        // fragment is not attached, so it may only be called while the fragment is added.
        @JvmStatic
        fun Fragment.createDatePickerDialog(
            timeInMillis: Long,
            listener: DatePickerDialog.OnDateSetListener
        ): DatePickerDialog {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeInMillis
            return DatePickerDialog(
                context!!, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
            )
        }
    }

    /*
     * Custom date range start, in epoch milliseconds
     */
    @JvmField var customStart: Long = getLast30DaysMillis()

    /*
     * Custom date range end, in epoch milliseconds
     */
    @JvmField var customEnd: Long = getLast3DaysMillis()

    /*
     * Listener for the custom start date picker
     */
    @JvmField var startDateListener: DatePickerDialog.OnDateSetListener = DateSetListener(1, this)

    /*
     * Listener for the custom end date picker
     */
    @JvmField var endDateListener: DatePickerDialog.OnDateSetListener = DateSetListener(0, this)

    /**
     * configureToolbar comes from BaseFragment and is given a back button and the stats title.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.title_stats)
        configureToolbar(enableButtonBack = true, title = title)
    }

    /**
     * All view wiring happens here, after the view exists, because every step uses requireView().
     * The spinner gets its adapter and selection before updateDateRange runs at the end, because
     * updateDateRange reads the selected entry.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Initialize view model related logic
        viewModel.stats.observe(viewLifecycleOwner) { stats ->
            when (stats.status) {
                // stats.data!! throws if a SUCCESS result carries no data.
                Resource.Status.SUCCESS -> {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing =
                        false
                    // Result data
                    showStats(stats.data!!)
                }
                // The refresh indicator is only switched on here, and SUCCESS and ERROR switch it
                // off again.
                Resource.Status.LOADING -> {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing =
                        true
                }
                Resource.Status.ERROR -> {
                    // Error
                    requireView().findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing =
                        false
                    // A null or empty message falls back to the generic no-internet text inside
                    // showSnackbar.
                    showSnackbar(stats.message)
                }
            }
        }

        // Initialize date range spinner
        val daterangeSpinner = requireView().findViewById<CASpinner>(R.id.sp_daterange)
        // updateDateRange matches the selected item against individual date-range strings, so each
        // entry in R.array.dateranges must equal one of those strings exactly; an entry that
        // matches none makes the range start and end at the current time.
        daterangeSpinner.setCASpinnerAdapter(
            ThemedSpinnerAdapter(
                requireContext(),
                R.layout.li_spinner,
                resources.getStringArray(R.array.dateranges),
                null
            )
        )
        // A fresh start selects entry 3; after recreation the saved position and both custom dates
        // are restored.
        if (savedInstanceState != null) {
            // Restore saved state
            val daterangeSelected = savedInstanceState.getInt("selected")
            // Bundle.getLong returns 0 for a missing key, which would make the custom start the
            // epoch.
            customStart = savedInstanceState.getLong("custom_start")
            customEnd = savedInstanceState.getLong("custom_end")
            daterangeSpinner.setSelection(daterangeSelected)
        } else {
            daterangeSpinner.setSelection(3)
        }
        // The listener is set after the selection has been applied.
        daterangeSpinner.onItemSelectedListener = DateRangeSelectListener(this)

        // Initialize the custom date range picker buttons
        requireView().findViewById<CAButton>(R.id.bt_custom_start)
            .setOnClickListener(GraphsDatePickerClickListener(0, this))
        // The start button is created with index 0 and the end button with index 1, each with this
        // fragment.
        requireView().findViewById<CAButton>(R.id.bt_custom_end)
            .setOnClickListener(GraphsDatePickerClickListener(1, this))

        // Initialize toggle buttons
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_all)
            .alternativeMode = true
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_paid)
            .alternativeMode = true
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_free)
            .alternativeMode = true
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_share)
            .alternativeMode = true
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_comment)
            .alternativeMode = true
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_like)
            .alternativeMode = true

        // Fix toggle colors
        val color = ThemeManager.getInstance().getColor(ColorType.COLOR_B) ?: Color.BLACK
        // Falls back to black when the theme returns no value for COLOR_B.
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_all)
            .alternativeBackground = color
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_paid)
            .alternativeBackground = color
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_free)
            .alternativeBackground = color
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_share)
            .alternativeBackground = color
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_comment)
            .alternativeBackground = color
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_like)
            .alternativeBackground = color

        // Initialize swipe to refresh, offset the progress indicator below the toolbar
        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_refresh).setProgressViewOffset(
            true, 0,
            resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall)
        )
        // Pulling to refresh is handled by a GraphsRefreshListener that holds this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_refresh)
            .setOnRefreshListener(GraphsRefreshListener(this))

        // Set default view date range
        updateDateRange()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // On the back stack the view is gone; the default entry (3) is saved then.
        val daterangeSpinner = view?.findViewById<CASpinner>(R.id.sp_daterange)
        outState.putInt("selected", daterangeSpinner?.selectedItemPosition ?: 3)
        // The custom dates are stored as picked, not ordered; updateDateRange orders them when it
        // reads them.
        outState.putLong("custom_start", customStart)
        outState.putLong("custom_end", customEnd)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*
     * Called when the user selected another date range. Triggers a view model update.
     */
    fun updateDateRange() {
        // Set by exactly one branch of the when below, so the preset and custom cases share the
        // end and label code that follows.
        var start: Long
        val daterangeSpinner = requireView().findViewById<CASpinner>(R.id.sp_daterange)
        // selectedItem is compared by equality with each resolved string, so the labels must match
        // the adapter's entries character for character.
        when (daterangeSpinner.selectedItem) {
            // Today starts at local midnight: the time fields are zeroed while the date is kept.
            getString(R.string.date_range_today) -> {
                val calendar = Calendar.getInstance()
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
                start = calendar.time.time
            }
            // Unlike today, this keeps the current time of day. For example, at 10:15 the range
            // starts at 10:15 the previous day, not at midnight.
            getString(R.string.date_range_yesterday) -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                start = calendar.time.time
            }
            getString(R.string.date_range_last_7) -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_MONTH, -7)
                start = calendar.time.time
            }
            getString(R.string.date_range_last_30) -> {
                start = getLast30DaysMillis()
            }
            getString(R.string.date_range_last_90) -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_MONTH, -90)
                start = calendar.time.time
            }
            // Goes back twelve calendar months, which is not always the same number of days as a
            // fixed day count.
            getString(R.string.date_range_last_12) -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.MONTH, -12)
                start = calendar.time.time
            }
            getString(R.string.date_range_custom) -> {
                // The earlier of the two picked dates is the start and the later one the end, so
                // picking them in reverse order still gives a forward range.
                start = min(customStart, customEnd)
            }
            else -> start = System.currentTimeMillis()
        }
        // A custom range ends at the later picked date; every preset ends now.
        var end = if (daterangeSpinner.selectedItem == getString(R.string.date_range_custom)) {
            // With customStart at day 10 and customEnd at day 4, the range becomes day 4 to day
            // 10.
            max(customStart, customEnd)
        } else {
            System.currentTimeMillis()
        }
        // postValue delivers the range to observers on the main thread later, not during this
        // call.
        viewModel.dateRange.postValue(DateRange(viewModel.dateFormat, start, end))
        // Gives the day, the short month name and a two-digit year after a typographic apostrophe,
        // which SimpleDateFormat treats as literal text.
        val sdf = SimpleDateFormat("d MMM ’yy", Locale.getDefault())
        requireView().findViewById<CATextView>(R.id.tv_range).text = getString(
            R.string.stats_selected_range, sdf.format(start), sdf.format(end)
        )
        // Both buttons show the effective bounds, so with a preset they show the preset's start
        // and now, and with a custom range they show the ordered dates.
        requireView().findViewById<CAButton>(R.id.bt_custom_start).text = sdf.format(start)
        requireView().findViewById<CAButton>(R.id.bt_custom_end).text = sdf.format(end)
    }

    /*
     * Handle stats result in bulk
     */
    private fun showStats(stats: Stats) {

        // requireView and getString throw when the fragment is detached, so a late result is
        // dropped here.
        if (!isAdded) {
            return
        }


        // Update active users
        val activeUsersData = stats.active_users
        requireView().findViewById<CATextView>(R.id.tv_active_users).text = getString(
            R.string.graph_title_active,
            activeUsersData
        )

        // Update earnings, total users and new users
        stats.total_earnings
        // The "subs" series holds the paid users and feeds the earnings estimate.
        val paidSeries = stats.findUserSeries("subs")
        // With no paid series, the total is 0 and the earnings become 0.
        val paidUsers = paidSeries?.sum() ?: ZERO
        // A missing series counts as one point; max(1, …) below also guards against an empty data
        // list.
        val paidUsersDataCount = paidSeries?.data?.size ?: 1
        // Average paid users per data point times the price string parsed as a float; toFloat
        // throws NumberFormatException if that string is not numeric. For example, a sum of 30
        // over 3 points at 4.99 gives 10 × 4.99 = 49.9.
        val earnings = (
            (paidUsers * getString(R.string.price_euro).toFloat()) / max(
            1, paidUsersDataCount
        )
        )
        // The earnings line combines the total user count, the new user count and the estimate.
        requireView().findViewById<CATextView>(R.id.tv_earnings).text = getString(
            R.string.graph_title_earnings, stats.total_user_count, stats.new_user_count, earnings
        )

        // Update users
        val usersData = stats.user_count
        // Chart labels use the short "MMM d" form; incoming x values are parsed with the view
        // model's own format.
        val dateFormat = SimpleDateFormat("MMM d", Locale.getDefault())
        val dateFormatter = viewModel.dateFormat
        // Only the "total" series supplies the x-axis labels; a point whose parse gives null gets
        // an empty label.
        val users = usersData?.find { series -> series.id == "total" }?.data?.map { point ->
            val date = dateFormatter.parse(point.x)
            if (date != null) dateFormat.format(date) else ""
        }?.toMutableList()
        val usersPlotActions: List<() -> Unit>
        // users is null when user_count is null or has no "total" series; the user toggles then
        // get no-op actions.
        if (users == null) {
            showSnackbar("No data available")
            usersPlotActions = listOf(NoOpAction.NOOP_0, NoOpAction.NOOP_1, NoOpAction.NOOP_2) as List<() -> Unit>
        } else {
            // An empty total series still gets one label, today's date, so the plot has an x value
            // to show.
            if (users.size == 0) {
                users.add(dateFormat.format(System.currentTimeMillis()))
            }
            val seriesFree = LineChartHelper.seriesValuesById("free", usersData)
            val seriesPaid = LineChartHelper.seriesValuesById("subs", usersData)
            val seriesTotal = LineChartHelper.seriesValuesById("total", usersData)
            val usersPlotUpdater = UsersPlotUpdater(this, users)
            // Every load resets the toggles to the total segment, matching the series drawn just
            // below.
            requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_free).isChecked = false
            requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_paid).isChecked = false
            requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_all).isChecked = true
            // Each legend shows the last value of its series, or 0 when the series is missing or
            // empty.
            requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_free).text =
                getString(R.string.legend_free, seriesFree?.lastOrNull() ?: 0)
            requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_paid).text =
                getString(R.string.legend_paid, seriesPaid?.lastOrNull() ?: 0)
            requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_all).text =
                getString(R.string.legend_total, seriesTotal?.lastOrNull() ?: 0)
            // The total series is drawn first, labelled with the text just set on the all-users
            // toggle.
            usersPlotUpdater(
                requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_all).text.toString(),
                seriesTotal
            )
            // The list order is free, paid, total; the same order is used for the gender and
            // country actions.
            usersPlotActions = listOf<() -> Unit>(
                UsersPlotUpdateAction(ZERO, this, usersPlotUpdater, seriesFree),
                UsersPlotUpdateAction(1, this, usersPlotUpdater, seriesPaid),
                UsersPlotUpdateAction(2, this, usersPlotUpdater, seriesTotal)
            )
        }

        // Update gender stats
        val genderStatFree = PieChartHelper.buildPercentageStat(
            resources,
            stats.by_gender_free
        )
        val genderStatPaid = PieChartHelper.buildPercentageStat(
            resources,
            stats.by_gender_paid
        )
        val genderStatTotal = PieChartHelper.buildPercentageStat(
            resources,
            stats.by_gender
        )
        // Both the plain stat and its withOtherSegment form are kept for each segment, and both
        // are passed together to the chart updater.
        val autoCalculatedPercentageFree = PieChartHelper.withOtherSegment(
            resources,
            genderStatFree
        )
        val autoCalculatedPercentagePaid = PieChartHelper.withOtherSegment(
            resources,
            genderStatPaid
        )
        val autoCalculatedPercentageTotal = PieChartHelper.withOtherSegment(
            resources,
            genderStatTotal
        )
        // The total breakdown is drawn at once; the other segments are drawn only when their
        // actions run.
        val genderChartUpdater = GenderChartUpdater(this)
        genderChartUpdater(
            genderStatTotal, autoCalculatedPercentageTotal
        )
        // Each action binds one segment's pair of stats to the shared updater so a toggle can
        // redraw it later.
        val genderActions = listOf<() -> Unit>(
            StatsPairUpdateAction(ZERO, genderChartUpdater, genderStatFree, autoCalculatedPercentageFree),
            StatsPairUpdateAction(1, genderChartUpdater, genderStatPaid, autoCalculatedPercentagePaid),
            StatsPairUpdateAction(2, genderChartUpdater, genderStatTotal, autoCalculatedPercentageTotal)
        )

        // Update country stats
        val countryStatFree = PieChartHelper.buildPercentageStat(
            resources,
            stats.by_country_free
        )
        val countryStatPaid = PieChartHelper.buildPercentageStat(
            resources,
            stats.by_country_paid
        )
        val countryStatTotal = PieChartHelper.buildPercentageStat(
            resources,
            stats.by_country
        )
        val autoCalculatedPercentageCountryFree = PieChartHelper.withOtherSegment(
            resources,
            countryStatFree
        )
        val autoCalculatedPercentageCountryPaid = PieChartHelper.withOtherSegment(
            resources,
            countryStatPaid
        )
        val autoCalculatedPercentageCountryTotal = PieChartHelper.withOtherSegment(
            resources,
            countryStatTotal
        )
        // The country chart follows the same pattern as the gender chart: total drawn now, and all
        // three segments kept as actions.
        val countryChartUpdater = CountryChartUpdater(this)
        countryChartUpdater(
            countryStatTotal, autoCalculatedPercentageCountryTotal
        )
        val countryActions = listOf<() -> Unit>(
            DualStatsUpdateAction(
                ZERO, countryChartUpdater, countryStatFree,
                autoCalculatedPercentageCountryFree
            ),
            DualStatsUpdateAction(
                1,
                countryChartUpdater,
                countryStatPaid,
                autoCalculatedPercentageCountryPaid
            ),
            DualStatsUpdateAction(
                2, countryChartUpdater, countryStatTotal,
                autoCalculatedPercentageCountryTotal
            )
        )

        // Update content stats
        val contentDataLike = stats.content_by_like
        val contentDataShare = stats.content_by_share
        val contentDataComment = stats.content_by_comment
        // One updater serves all three content lists; the click listeners below pass it the
        // matching data.
        val contentListUpdater = ContentListUpdater(this)
        // The like list is shown first, so its toggle starts checked.
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_like).isChecked = true
        // setOnClickListener replaces the earlier listener, so after each load the toggles use the
        // newest data.
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_like).setOnClickListener(
            ContentToggleClickListener(
                ZERO, this, contentListUpdater, contentDataLike
            )
        )
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_comment).setOnClickListener(
            ContentToggleClickListener(
                1, this, contentListUpdater, contentDataComment
            )
        )
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_content_share).setOnClickListener(
            ContentToggleClickListener(
                2, this, contentListUpdater, contentDataShare
            )
        )
        // The initial list is built from the like data with LikesCountKeySelector.
        contentListUpdater(
            1, contentDataLike,
            LikesCountKeySelector
        )
        // Each user toggle gets all three action lists, so one listener has the users plot, gender
        // and country actions available.
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_all).setOnClickListener(
            UsersToggleClickListener(
                ZERO,
                this, usersPlotActions, genderActions, countryActions
            )
        )
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_free).setOnClickListener(
            UsersToggleClickListener(
                1, this, usersPlotActions, genderActions, countryActions
            )
        )
        requireView().findViewById<CAToggleButton>(R.id.bt_toggle_users_paid)
            .setOnClickListener(
                UsersToggleClickListener(
                    2, this, usersPlotActions, genderActions, countryActions
                )
            )
    }

    /**
     * Show an error message in a snackbar.
     */
    private fun showSnackbar(message: String?) {
        // Fragment is not added
        if (!isAdded) {
            return
        }

        // Show message
        if (message.isNullOrEmpty()) {
            // A null or empty message shows the no-internet text instead.
            Snackbar.make(
                requireView().findViewById<FrameLayout>(R.id.container),
                R.string.no_internet,
                Snackbar.LENGTH_LONG
            ).show()
        } else {
            Snackbar.make(requireView().findViewById<FrameLayout>(R.id.container), message, Snackbar.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Thirty calendar days back at the current time of day; used as the default customStart and
     * for the last-30 preset.
     */
    private fun getLast30DaysMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -30)
        return calendar.time.time
    }

    /**
     * Returns null before the view is created or after it is destroyed, where requireView() would
     * throw instead.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Three days back at the current time of day; it is the default customEnd and the cap
     * DateSetListener applies to a picked end date.
     */
    fun getLast3DaysMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -3)
        return calendar.time.time
    }
}
