package app.billing.transform

import kotlin.math.pow
import kotlinx.coroutines.delay

internal suspend fun connectionRetryPolicy(block: () -> Unit) {
    val currentRetryCount = RetryPolicies.retryCount.getAndIncrement()
    val delayTimeFactor = RetryPolicies.baseDelayMs
    // retryCount starts at 1 and goes back to 1 after a successful connection. With a 500 ms base
    // the waits are 1000, 2000, 4000 and 8000 ms; from count 5 on, block never runs.
    if (currentRetryCount < 5) {
        val delayFactor = 2.0.pow(currentRetryCount.toDouble()).toFloat()
        val delayTime = (delayTimeFactor * delayFactor).toLong() // milliseconds; doubles with every attempt
        delay(delayTime)
        block.invoke()
    }
}
