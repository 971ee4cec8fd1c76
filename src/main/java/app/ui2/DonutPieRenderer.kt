/*
 * Draws a pie chart as a ring, with each label centred in the ring's band. One render call
 * disables this renderer in the stack for the rest of the frame. It then makes two passes over
 * every series and formatter pair: the first draws the arcs and the second draws the labels. Each
 * pass starts at the start angle and advances by each value's sweep.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import com.androidplot.pie.PieChart
import com.androidplot.pie.PieRenderer
import com.androidplot.pie.Segment
import com.androidplot.pie.SegmentFormatter
import com.androidplot.ui.RenderStack

class DonutPieRenderer(pieChart: PieChart) : PieRenderer(pieChart) {
    private val holeRatio : Float = 0.5f
    private val donutMode : DonutMode = DonutMode.PERCENT

    override fun onRender(canvas: Canvas, plotArea: RectF, series: Segment, formatter: SegmentFormatter, stack: RenderStack<*, *>) {
        // all segments are drawn below in one call
        stack.disable(DonutPieRenderer::class.java)

        val radius = getRadius(plotArea)

        val origin = PointF(plotArea.centerX(), plotArea.centerY())

        val vals = values
        val scale = calculateScale(vals)
        var currentExtent = PieRenderer.degsToScreenDegs(startDegs)
        val orX = origin.x
        val orY = origin.y
        val bounds = RectF(orX - radius, orY - radius, orX + radius, orY + radius)
        for ((index, bundle) in seriesAndFormatterList.withIndex()) {

            // Sweep is value times scale times extent; e.g. values 1 and 3 with scale 0.25 over
            // 360 degrees give 90 and 270 degrees.
            val sweep = (vals[index] * scale * extentDegs).toFloat()

            drawSegment(canvas, bounds, bundle.series, bundle.formatter, radius, currentExtent, sweep)
            currentExtent += sweep
        }
        // Second pass draws the labels, from the start angle again.
        currentExtent = PieRenderer.degsToScreenDegs(startDegs)
        for ((index, bundle) in seriesAndFormatterList.withIndex()) {

            val sweep = (vals[index] * scale * extentDegs).toFloat()
            val end = currentExtent + sweep

            val segment: Segment = bundle.series
            val segmentFormatter: SegmentFormatter = bundle.formatter
            canvas.save()
            // Mid-angle of the segment between its radial insets; e.g. start 0, sweep 90 and inset
            // 5 give 5 + 80 / 2 = 45.
            val centerDegs = currentExtent + segmentFormatter.radialInset + (sweep - 2 * segmentFormatter.radialInset) / 2
            val centerPoint = calculateLineEnd(bounds.centerX(), bounds.centerY(), segmentFormatter.offset, centerDegs)
            // With holeRatio fixed at 0.5 and PERCENT mode, the hole is half the radius, e.g. 50
            // for a radius of 100.
            val holeRadius: Float = when (donutMode) {
                DonutMode.PERCENT -> {
                    holeRatio * radius
                }
                DonutMode.PIXELS -> {
                    // In PIXELS mode a positive ratio is an absolute radius and a non-positive one
                    // is subtracted from radius.
                    if (holeRatio > 0) {
                        holeRatio
                    } else {
                        radius + holeRatio
                    }
                }
                else -> throw UnsupportedOperationException("Unsupported DonutMde: $donutMode")
            }
            val outerR: Float = radius - segmentFormatter.outerInset
            // without a hole the inner radius stays 0
            val innerR: Float = if (holeRadius != 0f) holeRadius + segmentFormatter.innerInset else 0f

            // Labels sit midway across the band; e.g. outerR 100 and innerR 50 place the label 75
            // from the centre point.
            var labCenter = outerR - (outerR - innerR) / 2.0f

            drawSegmentLabel(canvas, calculateLineEnd(
                centerPoint.x,
                centerPoint.y,
                labCenter, // displace length, 0 = centered
                centerDegs), segment, segmentFormatter)
            currentExtent = end
        }
    }
}
