/*
 * Turns the stored "purchases" string set in repository.prefs into LiveData, and through switchMap
 * each emitted set is wrapped in a new MutableLiveData.
 */
package app.billing.transform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.ui2.StringSetPreference

internal class PurchasesSource(private val repository: BillingRepository): () -> LiveData<*> {
    override operator fun invoke(): LiveData<*> {
        val purchasesLiveData = StringSetPreference(repository.prefs, "purchases", null)
        return Transformations.switchMap(purchasesLiveData) { purchases ->
            MutableLiveData(
                purchases
            )
        }
    }
}
