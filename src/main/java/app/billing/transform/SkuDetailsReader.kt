/*
 * Parses a possibly null set of SKU detail strings into a SkuDetails list held by new LiveData,
 * logging the raw input first; the result is the same as SkuDetailsMapper's.
 */
package app.billing.transform

import android.util.Log
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.SkuDetails

object SkuDetailsReader : Function<Set<String>?, LiveData<List<SkuDetails>>> {

    override fun apply(input: Set<String>?): LiveData<List<SkuDetails>> {
        // A null set shows as null in this message, through string templating.
        Log.d("Billing", "Reading purchased SKUs: ${input?.joinToString(",")}")
        return if (input != null) {
            MutableLiveData<List<SkuDetails>>(input.map { SkuDetails(it) })
        } else {
            MutableLiveData<List<SkuDetails>>(emptyList())
        }
    }
}
