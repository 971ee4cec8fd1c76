/*
 * Fills the country pie chart from two stats. The full set decides whether there is any data, and
 * it is what the "show more" dialog displays. The clipped set supplies the chart segments and
 * label colors. A new PieChartHelper is built and attached on every call.
 */
package app.graphs.stats

import android.view.View
import com.androidplot.pie.PieChart
import com.evveno.android.model.stats.CombinedPercentageStat
import com.evveno.android.ui.graphs.DataDialogFragment
import com.evveno.android.ui.graphs.GraphsFragment
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CATextView
import app.repository.ViewUtils
import app.theme.ThemeManager
import app.ui2.PieChartHelper
import edson.alvarez.R

class CountryChartUpdater(private val fragment: GraphsFragment) :
    (CombinedPercentageStat, CombinedPercentageStat) -> Unit {

    override operator fun invoke(countryData: CombinedPercentageStat, countryDataClipped: CombinedPercentageStat) {
        // Only the full set's size is checked, so an empty full set hides the button and the chart
        // and shows the no-data text.
        if (countryData.size == 0) {
            ViewUtils.hide(fragment.requireView().findViewById<CAButton>(R.id.bt_country_show_more))
            ViewUtils.show(fragment.requireView().findViewById<CATextView>(R.id.tv_no_data_country))
            ViewUtils.hide(fragment.requireView().findViewById<PieChart>(R.id.plot_countries))
        } else {
            val pieChartHelper = PieChartHelper(ThemeManager.getInstance())
            // Segments and label colors both come from the clipped set, so the chart shows fewer
            // entries than the dialog.
            val segments = pieChartHelper.toSegments(countryDataClipped)
            pieChartHelper.attachChart(fragment.requireView().findViewById<PieChart>(R.id.plot_countries))
            pieChartHelper.labelColors = countryDataClipped.labels
            pieChartHelper.addSegments(segments)

            ViewUtils.show(fragment.requireView().findViewById<CAButton>(R.id.bt_country_show_more))
            ViewUtils.hide(fragment.requireView().findViewById<CATextView>(R.id.tv_no_data_country))
            ViewUtils.show(fragment.requireView().findViewById<PieChart>(R.id.plot_countries))

            // invalidate makes the chart redraw with the newly added segments.
            fragment.requireView().findViewById<PieChart>(R.id.plot_countries).invalidate()

            // The listener is replaced on each call and holds the latest full countryData, so the
            // dialog lists every country.
            fragment.requireView().findViewById<CAButton>(R.id.bt_country_show_more).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        DataDialogFragment.showDataDialog(
                            fragment.childFragmentManager,
                            fragment.getString(R.string.graph_title_demographic_country),
                            countryData
                        )
                    }
                })


        }

    }


}
