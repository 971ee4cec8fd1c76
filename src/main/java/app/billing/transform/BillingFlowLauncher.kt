package app.billing.transform

import com.android.billingclient.api.BillingClient

/** Launches a purchase flow once the billing client is connected (connecting it first if needed). */
internal object BillingFlowLauncher {
    /**
     * Runs block under the same retry policy the repository uses for its own store queries.
     */
    fun launch(billingClient: BillingClient, repository: BillingRepository, block: () -> Unit) =
        RetryPolicies.taskExecutionRetryPolicy(billingClient, repository, block)
}
