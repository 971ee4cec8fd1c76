/*
 * Draws user counts as one filled line on the fragment's users plot, or hides the plot and shows a
 * no-data text when the list is null or empty. On each call the plot is cleared and a
 * LineChartHelper collects the series and labels. The range axis is scaled from the largest value.
 * The graph, legend and line formatter are styled before the series is added. The domain is fixed
 * to 0..2 for a single label and auto-scaled otherwise, and then the plot is shown and redrawn.
 */
package app.graphs.stats

import android.graphics.Paint
import app.repository.hide
import app.repository.show
import app.theme.ThemeManager
import app.ui2.CompactNumberFormat
import app.ui2.LineChartHelper
import com.androidplot.xy.BoundaryMode
import com.androidplot.xy.LineAndPointFormatter
import com.androidplot.xy.SimpleXYSeries
import com.androidplot.xy.StepMode
import com.androidplot.xy.XYGraphWidget
import com.evveno.android.ui.graphs.GraphsFragment
import kotlinx.android.synthetic.main.fragment_graphs.*

class UsersPlotUpdater(private val fragment: GraphsFragment, private val labels: List<String>) :
    Function2<String, List<Int>?, Unit> {
    override fun invoke(title: String, dataPoints: List<Int>?) {
        if (!dataPoints.isNullOrEmpty()) {
            // Removes the earlier series so repeated calls do not stack lines on top of each
            // other.
            fragment.plot_users.clear()

            val theme = ThemeManager.getInstance()
            val helper = LineChartHelper(theme)
            val series =
                SimpleXYSeries(
                    dataPoints,
                    SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                    title
                )
            helper.series.add(series)

            helper.labels = labels
            // If plot_users is null, the safe calls skip both configuration blocks and helper.plot
            // becomes null.
            helper.plot = fragment.plot_users?.apply {
                setDomainStep(StepMode.SUBDIVIDE, 10.0)

                // Starting at 10 keeps the axis at least 10 high, even when every value is smaller
                // or zero.
                var rangeMax = 10

                // Finds the largest y value across the helper's series, truncated to Int.
                helper.series.forEach { series ->
                    series.getyVals().forEach { value ->
                        if (value.toInt() > rangeMax) {
                            rangeMax = value.toInt()
                        }
                    }
                }

                // Round the largest value up to the next step of the scale
                rangeMax = when {
                    // The checks are strict, so a maximum of 37 becomes 50, exactly 50 becomes
                    // 100, and 120 becomes 500. A maximum of 50,000,000 or more keeps its own
                    // value.
                    rangeMax < 10 -> {
                        10
                    }
                    rangeMax < 50 -> {
                        50
                    }
                    rangeMax < 100 -> {
                        100
                    }
                    rangeMax < 500 -> {
                        500
                    }
                    rangeMax < 1000 -> {
                        1000
                    }
                    rangeMax < 5000 -> {
                        5000
                    }
                    rangeMax < 10000 -> {
                        10000
                    }
                    rangeMax < 50000 -> {
                        50000
                    }
                    rangeMax < 100000 -> {
                        100000
                    }
                    rangeMax < 500000 -> {
                        500000
                    }
                    rangeMax < 1000000 -> {
                        1000000
                    }
                    rangeMax < 5000000 -> {
                        5000000
                    }
                    rangeMax < 10000000 -> {
                        10000000
                    }
                    rangeMax < 50000000 -> {
                        50000000
                    }
                    else -> rangeMax

                }

                // The step equals the upper bound, so the range axis is marked only at 0 and at
                // rangeMax, for example 0 and 500.
                setRangeStep(StepMode.INCREMENT_BY_VAL, rangeMax.toDouble())

                setRangeLowerBoundary(0, BoundaryMode.FIXED)
                // Fixed bounds stop the axis from auto-scaling away from the rounded 0..rangeMax
                // span.
                setRangeUpperBoundary(rangeMax, BoundaryMode.FIXED)

                val padding = 10f
                setPlotPadding(padding, padding, padding, padding)
            }?.apply {
                graph?.apply {
                    getLineLabelStyle(XYGraphWidget.Edge.BOTTOM)?.setFormat(helper.labelFormat)
                    getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(
                        CompactNumberFormat()
                    )

                    setDrawMarkersEnabled(false)

                    setDrawGridOnTop(false)

                    // Null paints leave out the main and sub grid lines in both directions.
                    setDomainGridLinePaint(null)
                    setRangeGridLinePaint(null)
                    setRangeSubGridLinePaint(null)
                    setDomainSubGridLinePaint(null)
                }

                legend?.isVisible = false

                addSeries(
                    series, LineAndPointFormatter(
                        helper.fallbackTextColor,
                        helper.textColor,
                        helper.highlightColor,
                        null
                    ).apply {
                        linePaint = Paint().apply {
                            // 0 % size always picks the first entry. An empty list makes the
                            // modulo throw, and a null entry fails the !!.
                            color = helper.textColors[0 % helper.textColors.size]!!
                            strokeWidth = 3f
                            style = Paint.Style.STROKE
                            isAntiAlias = true
                        }

                        fillPaint = Paint().apply {
                            color = helper.palette[0 % helper.palette.size]!!
                            style = Paint.Style.FILL
                            isAntiAlias = true
                        }

                        // With no vertex paint, no point markers are drawn on the line.
                        vertexPaint = null
                    }
                )
            }


            // With a single label, the domain is pinned to 0..2; otherwise it follows the data.
            if (labels.size == 1) {
                fragment.plot_users.setDomainBoundaries(
                    0,
                    2,
                    BoundaryMode.FIXED
                )
            } else {

                fragment.plot_users.setDomainBoundaries(
                    null, null,
                    BoundaryMode.AUTO
                )
            }
            // The plot and its no-data text are always toggled as a pair, opposite to the else
            // branch.
            fragment.plot_users.show()
            fragment.tv_no_data_users.hide()




            // Requests a redraw so the new series and bounds take effect.
            fragment.plot_users.invalidate()


        } else {
            // The previous series is not cleared here; it stays in the hidden plot until data
            // arrives again.
            fragment.plot_users.hide()
            fragment.tv_no_data_users.show()
        }
    }
}
