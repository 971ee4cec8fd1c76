/*
 * Raw counts are sorted largest first and turned into percentages. Small shares can then be merged
 * into one remainder slice, and the result becomes labelled segments added in palette colors to
 * the chart given to attachChart. Adding segments does nothing while chart is null.
 */
package app.ui2

import android.content.res.Resources
import app.theme.ThemeManager
import com.androidplot.pie.PieChart
import com.androidplot.pie.PieRenderer
import com.androidplot.pie.Segment
import com.evveno.android.model.stats.CombinedPercentageStat
import com.evveno.android.model.stats.PieStat
import edson.alvarez.R
import kotlin.math.max

internal class PieChartHelper(theme: ThemeManager) : ThemeColors(theme) {
    companion object {
        fun buildPercentageStat(resources: Resources, data: List<PieStat>?): CombinedPercentageStat {
            if (data.isNullOrEmpty()) {
                return CombinedPercentageStat(
                    emptyList(),
                    emptyList()
                )
            }
            val sortedData = data.sortedWith(PieStatComparator())
            val total = sortedData.sumOf { it.getNumber() }
            // An all-zero total would divide by zero; dividing by 1 instead gives every slice 0.
            // Counts 3 and 1 give 75 and 25.
            val totalOrOne = max(1, total).toFloat()
            val values = sortedData.map { it.getNumber().toFloat() * 100 / totalOrOne }
            // Empty labels get a localized placeholder.
            val labels = sortedData.map { it.getLabel().ifEmpty { resources.getString(R.string.stats_label_none) } }
            return CombinedPercentageStat(values, labels)
        }

        // Keeps segments above 5% and puts the remainder into one "other" segment.
        fun withOtherSegment(resources: Resources, stat: CombinedPercentageStat): CombinedPercentageStat {
            var usedTotal = 0f
            val values = ArrayList<Float>()
            val labels = ArrayList<String>()
            stat.values.forEachIndexed { i, value ->
                if (value > 5) {
                    values.add(value)
                    labels.add(stat.labels[i])
                    usedTotal += value
                }
            }
            if (usedTotal < 100) {
                values.add(100 - usedTotal)
                labels.add(resources.getString(R.string.other_segment))
            }
            return CombinedPercentageStat(values, labels)
        }
    }

    var chart: PieChart? = null
    var labelColors: List<String>? = null

    fun addSegments(segments: List<Segment>) {
        segments.forEachIndexed { i, segment ->
            val color = palette[i % palette.size]
            chart?.addSegment(segment,
                DonutSegmentFormatter(color, 0, 0, 0)
            )
        }
    }

    fun toSegments(stat: CombinedPercentageStat): List<Segment> {
        return stat.values.mapIndexed { i, value ->
            val label = stat.labels[i] + String.format("\n%.1f%%", value)
            Segment(label, value)
        }
    }

    fun attachChart(chart: PieChart?) {
        this.chart = chart
        chart?.clear()
        chart?.getRenderer(PieRenderer::class.java)?.let { renderer ->
            renderer.startDegs = 200f
        }
    }
}
