/*
 * Checks a SKU details request and runs it on the billing client's executor. Every outcome,
 * success or failure, goes to repository.onSkuDetailsResponse, and a completed query is handed
 * back through postToUiThread.
 */
package app.billing.transform

import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.BillingResults
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.util.BillingHelper
import java.util.concurrent.Callable

internal class SkuDetailsQuery(private val repository: BillingRepository, private val skuType: String, private val skuRequest: SkuDetailsParams): () -> Unit {
    override operator fun invoke() {
        Log.d("BillingRepository", "querySkuDetailsAsync for $skuType")
        val playBillingClient = repository.playStoreBillingClient as BillingClientImpl
        // This local shadows the constructor's skuType, which is only logged above, so the type
        // that is checked and queried is the request's own.
        val skuType = skuRequest.skuType
        val skuWithType = skuRequest.skusList
        if (!playBillingClient.isReady()) {
            repository.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null)
        } else if (TextUtils.isEmpty(skuType)) {
            BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU type can't be empty.")
            repository.onSkuDetailsResponse(BillingResults.EMPTY_SKU_TYPE, null)
        } else if (skuWithType == null) {
            BillingHelper.logWarn("BillingClient", "Please fix the input params. The list of SKUs can't be empty.")
            repository.onSkuDetailsResponse(BillingResults.EMPTY_SKU_LIST, null)
        } else if (playBillingClient.executeAsync(Callable {
                    val result = playBillingClient.querySkuDetailsInternal(skuType, skuWithType)
                    playBillingClient.postToUiThread { repository.onSkuDetailsResponse(result.billingResult, result.skuDetailsList) }
                }, 30000L, Runnable { repository.onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null) }) == null) {
            repository.onSkuDetailsResponse(playBillingClient.getBillingResultForNullFutureResult(), null)
        }
    }
}
