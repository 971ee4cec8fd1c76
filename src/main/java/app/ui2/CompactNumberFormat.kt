package app.ui2

import java.text.FieldPosition
import java.text.NumberFormat
import java.text.ParsePosition

internal class CompactNumberFormat : NumberFormat() {
    override fun format(l: Long, buffer: StringBuffer, position: FieldPosition): StringBuffer {
        buffer.append(when {
            l < 1000 -> "$l"
            // Rounds to nearest: 1500 gives "2K", and 999,600 gives "1000K" not "1M".
            l < 1000000 -> "%.0fK".format(Math.rint(l / 1e3))
            l < 100000000 -> "%.0fM".format(Math.rint(l / 1e6))
            else -> "%.0fM+".format(Math.rint(l / 1e6))
        })
        return buffer
    }

    override fun format(d: Double, buffer: StringBuffer, position: FieldPosition): StringBuffer {
        // Doubles are truncated toward zero before formatting.
        return format(d.toLong(), buffer, position)
    }

    override fun parse(source: String, parsePosition: ParsePosition): Number? {
        return null
    }
}
