/*
 * Holds state for an androidplot XY plot with theme colors: the series list, the x-axis labels and
 * a formatter that turns an x value into its label. labels must be assigned before the formatter
 * runs.
 */
package app.ui2

import app.theme.ThemeManager
import com.androidplot.xy.SimpleXYSeries
import com.androidplot.xy.XYPlot
import com.evveno.android.model.stats.Series
import java.text.FieldPosition
import java.text.Format
import java.text.ParsePosition
import kotlin.math.max
import kotlin.math.min

internal class LineChartHelper(theme: ThemeManager) : ThemeColors(theme) {
    val series = ArrayList<SimpleXYSeries>()
    lateinit var labels: List<String>
    var plot: XYPlot? = null
    val labelFormat = object : Format() {
        override fun format(obj: Any, toAppendTo: StringBuffer, pos: FieldPosition): StringBuffer {
            val number = (obj as Number).toInt()
            // Clamps into range, so with five labels an x of 7 shows the last label and -2 the
            // first.
            val labelNumber = max(0, min(labels.size - 1, number))
            toAppendTo.append(labels[labelNumber])
            return toAppendTo
        }

        override fun parseObject(source: String, pos: ParsePosition): Any? {
            return null
        }
    }

    companion object {
        fun seriesValuesById(id: String, allSeries: List<Series>?): List<Int>? {
            // Null when the list is null, no series has the id, or its data is null. The y values
            // are truncated to Int.
            return allSeries?.find { it.id == id }?.data?.map { it.y.toInt() }
        }
    }
}
