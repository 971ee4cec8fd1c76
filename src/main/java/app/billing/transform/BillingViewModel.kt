/*
 * Gives a UI access to the BillingRepository and its premium membership LiveData, opening the
 * repository's data-source connections when it is constructed and ending them in onCleared.
 */
package app.billing.transform

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.repository.ContentRepository
import com.evveno.android.model.billing.BillingErrorDetector
import com.evveno.android.model.billing.PremiumMembership
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.koin.core.KoinComponent

class BillingViewModel(application: Application): AndroidViewModel(application), KoinComponent {

    private val apiClient: ContentRepository = ContentRepository()
    val premiumState: BillingErrorDetector = BillingErrorDetector(application)
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Property initializers run in declaration order, so apiClient and premiumState exist before
     * getInstance receives them, and the init block below sees billingRepository already set.
     */
    val billingRepository = BillingRepository.getInstance(application, apiClient, premiumState)

    init {
        billingRepository.startDataSourceConnections()
    }

    fun getPremiumMembership(): LiveData<PremiumMembership> {
        return billingRepository.premiumMembership
    }

    override fun onCleared() {
        super.onCleared()
        Log.d("BillingViewModel", "onCleared")
        billingRepository.endDataSourceConnections()
        scope.coroutineContext.cancel()
    }
}
