package app.billing.transform

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.repository.ContentRepository
import com.evveno.android.model.billing.BillingErrorDetector
import com.evveno.android.model.billing.PremiumMembership
import e0.a.a.k
import s.a.a.a.f1.l.w0

class BillingViewModel(application: Application): AndroidViewModel(application), n0.c.b.e_2 {

    private val apiClient: ContentRepository = ContentRepository()
    private val errorDetector: BillingErrorDetector = BillingErrorDetector(application)
    private val scope = w0.b(w0.c() + k.b)
    /**
     * The repository comes from getInstance. Connections start when the model is created and end
     * in onCleared, one start paired with one end per view model.
     */
    private val repository = BillingRepository.getInstance(application, apiClient, errorDetector)

    init {
        repository.startDataSourceConnections()
    }

    fun getPremiumMembership(): LiveData<PremiumMembership> {
        return repository.premiumMembership
    }

    override fun onCleared() {
        super.onCleared()
        Log.d("BillingViewModel", "onCleared")
        repository.endDataSourceConnections()
        // This runs only after the repository connections have been ended.
        w0.i(scope.coroutineContext)
    }
}
