/*
 * Loads statistics for a chosen date range. Setting dateRange makes stats switch to the
 * repository's LiveData for that range, so observers only see results for the latest range.
 */
package app.graphs.stats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository
import com.evveno.android.data.common.Resource
import com.evveno.android.model.stats.DateRange
import com.evveno.android.model.stats.Stats
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.text.SimpleDateFormat
import java.util.Locale

class StatsViewModel : ViewModel(), KoinComponent {

    private val repository: ContentRepository by inject()

    /**
     * Formats dates as year-month-day with US digits; SimpleDateFormat is not thread-safe, so keep
     * its use on one thread.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    val dateRange = MutableLiveData<DateRange>()
    val stats: LiveData<Resource<Stats>> = Transformations.switchMap(dateRange) {
        repository.getStats(it.fromDate, it.toDate)
    }
}
