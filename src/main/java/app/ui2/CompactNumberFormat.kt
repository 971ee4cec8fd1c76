/*
 * Formats counts compactly: below 1000 as-is, below a million in rounded thousands, above that in
 * rounded millions, with a plus from 100 million on. Doubles are truncated first, and parsing is
 * unsupported.
 */
package app.ui2

import java.text.FieldPosition
import java.text.NumberFormat
import java.text.ParsePosition

internal class CompactNumberFormat : NumberFormat() {
    override fun format(number: Long, buffer: StringBuffer, position: FieldPosition): StringBuffer {
        buffer.append(when {
            number < 1000 -> "$number"
            // Math.rint rounds halves to even, so 1,500 gives "2K" and 2,500 also gives "2K".
            number < 1000000 -> "%.0fK".format(Math.rint(number / 1e3))
            number < 100000000 -> "%.0fM".format(Math.rint(number / 1e6))
            else -> "%.0fM+".format(Math.rint(number / 1e6))
        })
        return buffer
    }

    override fun format(number: Double, buffer: StringBuffer, position: FieldPosition): StringBuffer {
        return format(number.toLong(), buffer, position)
    }

    override fun parse(source: String, parsePosition: ParsePosition): Number? {
        return null
    }
}
