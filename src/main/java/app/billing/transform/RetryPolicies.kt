package app.billing.transform

import android.util.Log
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

internal object RetryPolicies {

    /**
     * The count is shared by every connectionRetryPolicy call and incremented before each attempt;
     * the repository sets it back to 1 once a connection succeeds.
     */
    internal var retryCount = AtomicInteger(1)

    fun taskExecutionRetryPolicy(billingClient: BillingClient, repository: BillingRepository, block: () -> Unit) {
        // A new scope is built on every call.
        val coroutineBillingScope = CoroutineScope(Job() + Dispatchers.Main)
        coroutineBillingScope.launch {
            // When the client is not ready, startConnection(repository) and a taskDelayMs wait come first.
            // block runs either way.
            if (!billingClient.isReady()) {
                Log.d("RetryPolicies", "taskExecutionRetryPolicy billing not ready")
                billingClient.startConnection(repository)
                delay(taskDelayMs)

            }
            block.invoke()
        }
    }

    internal var baseDelayMs: Int = 500
    private var taskDelayMs: Long = 2000L
}
