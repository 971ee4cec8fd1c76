package app.billing.transform

import android.util.Log
import e.b.a.a.c
import e0.a.a.k
import s.a.a.a.f1.l.w0
import java.util.concurrent.atomic.AtomicInteger

internal object RetryPolicies {

    /**
     * The count is shared by every connectionRetryPolicy call and incremented before each attempt.
     */
    internal var retryCount = AtomicInteger(1)

    fun taskExecutionRetryPolicy(billingClient: c, application: BillingRepository, block: () -> Unit) {
        // A new scope is built on every call.
        val coroutineBillingScope = w0.b(w0.c() + k.b)
        w0.h0(coroutineBillingScope) {
            // When the client is not ready, b(application) and a taskDelayMs wait come first.
            // block runs either way.
            if (!billingClient.a()) {
                Log.d("RetryPolicies", "taskExecutionRetryPolicy billing not ready")
                billingClient.b(application)
                w0.w(taskDelayMs)

            }
            block.invoke()
        }
    }

    internal var baseDelayMs: Int = 500
    private var taskDelayMs: Long = 2000L
}
