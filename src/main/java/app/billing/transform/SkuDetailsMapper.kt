/*
 * Wraps each string of a possibly null set in a parsed SkuDetails and returns the list as LiveData
 * that already holds its value.
 */
package app.billing.transform

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.SkuDetails

object SkuDetailsMapper : Function<Set<String>?, LiveData<List<SkuDetails>>> {

    override fun apply(input: Set<String>?): LiveData<List<SkuDetails>> {
        return if (input != null) {
            MutableLiveData<List<SkuDetails>>(input.map { SkuDetails(it) })
        } else {
            // A null set gives an empty list, so observers never receive null.
            MutableLiveData<List<SkuDetails>>(emptyList())
        }
    }
}
