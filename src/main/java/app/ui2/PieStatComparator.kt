/*
 * Orders items by the PieStat number, largest first; any other type fails the cast.
 */
package app.ui2

import com.evveno.android.model.stats.PieStat

internal class PieStatComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return ((b as PieStat).getNumber()).compareTo((a as PieStat).getNumber())
    }
}
