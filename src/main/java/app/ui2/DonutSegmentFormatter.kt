/*
 * Segment formatter that hands its four colours to the base class and makes the pie chart draw its
 * segments with DonutPieRenderer.
 */
package app.ui2

import com.androidplot.pie.PieChart
import com.androidplot.pie.SegmentFormatter
import com.androidplot.ui.SeriesRenderer

class DonutSegmentFormatter : SegmentFormatter {
    constructor(fillColor: Int?, outerEdgeColor: Int?, innerEdgeColor: Int?, radialEdgeColor: Int?) : super(fillColor, outerEdgeColor, innerEdgeColor, radialEdgeColor)

    override fun getRendererClass(): Class<DonutPieRenderer> {
        return DonutPieRenderer::class.java
    }

    override fun doGetRendererInstance(plot: PieChart): SeriesRenderer<*, *, *> {
        return DonutPieRenderer(plot)
    }
}
