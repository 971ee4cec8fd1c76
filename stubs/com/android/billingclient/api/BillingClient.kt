// Stand-in for Play Billing's BillingClient and its implementation BillingClientImpl (not served here): an unpaid store account; only a test's grantPurchaseForTest makes a purchase.
package com.android.billingclient.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.android.billingclient.util.BillingHelper
import com.android.vending.billing.IInAppBillingService
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

abstract class BillingClient {

    abstract fun isReady(): Boolean
    abstract fun startConnection(listener: BillingClientStateListener)
    abstract fun endConnection()
    abstract fun queryPurchases(skuType: String): Purchase.PurchasesResult
    abstract fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener)

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchases = false
        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }
        fun enablePendingPurchases(): Builder = apply { pendingPurchases = true }
        // Play Billing's build() also throws when enablePendingPurchases() was not called. This
        // stub builds either way and refuses only a missing listener.
        fun build(): BillingClient = BillingClientImpl(context.applicationContext, pendingPurchases,
            requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    companion object {
        /** The store account's purchases, by SKU: empty unless a test granted one. */
        internal val owned = LinkedHashMap<String, Purchase>()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)

        /** Test hook: the store account owns [sku] from now on, and a billing flow for it completes as bought. */
        @JvmStatic
        @JvmOverloads
        fun grantPurchaseForTest(sku: String, skuType: String = SkuType.SUBS, packageName: String = "com.evveno.android") {
            val json = JSONObject().put("orderId", "GPA.standin-${UUID.randomUUID()}").put("packageName", packageName)
                .put("productId", sku).put("type", skuType).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString())
                .put("autoRenewing", skuType == SkuType.SUBS).put("acknowledged", false).toString()
            synchronized(owned) { owned[sku] = signed(json) }
        }

        /** Test hook: the store account owns nothing again. */
        @JvmStatic
        fun revokePurchasesForTest() = synchronized(owned) { owned.clear() }

        /**
         * Play signs purchase data with the app's RSA licence key. Here the signature is only the
         * Base64 SHA-256 digest of the JSON, so a check against a public key would not match it.
         */
        internal fun signed(json: String) =
            Purchase(json, Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json.toByteArray())))
    }
}

/** Hands purchase results to the app's listener (the library's broadcast path). */
class BillingBroadcastManager internal constructor(listener: PurchasesUpdatedListener) {
    @JvmField val mReceiver = BillingBroadcastReceiver(listener)
}

class BillingBroadcastReceiver internal constructor(@JvmField val mListener: PurchasesUpdatedListener)

/** The client as the library implements it; the app's inlined launchBillingFlow/querySkuDetailsAsync read these members. */
class BillingClientImpl internal constructor(
    @JvmField val mApplicationContext: Context,
    @JvmField val mEnablePendingPurchases: Boolean,
    listener: PurchasesUpdatedListener
) : BillingClient() {
    @Volatile private var ready = false
    private val mUiThreadHandler = Handler(Looper.getMainLooper())
    private val mExecutorService = Executors.newCachedThreadPool()
    @JvmField val mQualifiedVersionNumber = "2.2.1"
    @JvmField val mChildDirected = 0
    @JvmField val mUnderAgeOfConsent = 0
    @JvmField var mAccountName: String? = null
    @JvmField var mSubscriptionsSupported = false
    @JvmField var mSubscriptionUpdateSupported = false
    @JvmField var mIABv6Supported = false
    @JvmField var mIABv9Supported = false
    @JvmField val mBroadcastManager = BillingBroadcastManager(listener)
    @JvmField val mService = IInAppBillingService(mApplicationContext)

    /** Where ProxyBillingActivity sends the store's answer to a buy intent. */
    @JvmField val onPurchaseFinishedReceiver: ResultReceiver = object : ResultReceiver(mUiThreadHandler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            val data = resultData?.getStringArrayList("INAPP_PURCHASE_DATA_LIST")
            val signatures = resultData?.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")
            val purchases = data?.indices?.map { Purchase(data[it], signatures!![it]) }
            val result = BillingResult.newBuilder().setResponseCode(resultCode)
                .setDebugMessage(resultData?.let { BillingHelper.getDebugMessageFromBundle(it, "BillingClient") } ?: "").build()
            mBroadcastManager.mReceiver.mListener.onPurchasesUpdated(result, purchases)
        }
    }

    private fun result(code: Int, message: String = "") = BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    override fun isReady() = ready

    /** The stand-in store is always reachable and speaks the newest API (subscriptions, updates, extra params). */
    override fun startConnection(listener: BillingClientStateListener) {
        ready = true
        mSubscriptionsSupported = true
        mSubscriptionUpdateSupported = true
        mIABv6Supported = true
        mIABv9Supported = true
        mUiThreadHandler.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        // Play Billing's endConnection also unbinds the service and shuts its executor down. This
        // stub only clears the ready flag, so executeAsync still accepts work.
        ready = false
    }

    fun postToUiThread(runnable: Runnable) = mUiThreadHandler.post(runnable)

    /** Runs [callable] on the library's executor; [onTimeout] runs if it has not finished within [maxTimeout] ms. */
    fun <T> executeAsync(callable: Callable<T>, maxTimeout: Long, onTimeout: Runnable?): Future<T> {
        val future = mExecutorService.submit(callable)
        if (onTimeout != null) mUiThreadHandler.postDelayed({
            if (!future.isDone && !future.isCancelled) {
                future.cancel(true)
                onTimeout.run()
            }
        }, maxTimeout)
        return future
    }

    fun getBillingResultForNullFutureResult(): BillingResult =
        if (ready) BillingResults.INTERNAL_ERROR else BillingResults.SERVICE_DISCONNECTED

    fun broadcastFailureAndReturnBillingResponse(result: BillingResult): BillingResult {
        mBroadcastManager.mReceiver.mListener.onPurchasesUpdated(result, null)
        return result
    }

    /** Every SKU asked for exists, at 4.99 USD a month (subs) or once (inapp). */
    fun querySkuDetailsInternal(skuType: String, skusList: List<String>): SkuDetails.SkuDetailsResult =
        if (!ready) SkuDetails.SkuDetailsResult(BillingResults.SERVICE_DISCONNECTED, null)
        else SkuDetails.SkuDetailsResult(result(BillingResponseCode.OK), skusList.map { sku ->
            SkuDetails(JSONObject().put("productId", sku).put("type", skuType).put("price", "$4.99")
                .put("price_amount_micros", 4_990_000L).put("price_currency_code", "USD").put("title", sku)
                .put("description", sku).put("packageName", mApplicationContext.packageName)
                .apply { if (skuType == SkuType.SUBS) put("subscriptionPeriod", "P1M") }.toString())
        })

    override fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        if (!ready) Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null)
        else Purchase.PurchasesResult(result(BillingResponseCode.OK), synchronized(owned) { owned.values.filter { it.type == skuType } })

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = when {
            !ready -> BillingResponseCode.SERVICE_DISCONNECTED
            else -> synchronized(owned) {
                val p = owned.values.firstOrNull { it.purchaseToken == params.purchaseToken }
                if (p == null) BillingResponseCode.ITEM_NOT_OWNED
                else BillingResponseCode.OK.also { owned[p.sku] = signed(JSONObject(p.originalJson).put("acknowledged", true).toString()) }
            }
        }
        mUiThreadHandler.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }
}
