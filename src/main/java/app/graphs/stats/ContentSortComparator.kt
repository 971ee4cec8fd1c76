package app.graphs.stats

import com.evveno.android.model.Content

// Orders contents by descending sort key
class ContentSortComparator(private val sort: (Content) -> Int) : Comparator<Content> {

    /**
     * The arguments are swapped, so higher keys come first; for example, keys 3, 7 and 5 sort to
     * 7, 5, 3.
     */
    override fun compare(c1: Content, c2: Content): Int =
        compareValues(sort.invoke(c2), sort.invoke(c1))

}
