// Stand-in for Play Billing's BillingClient (not served here): an unpaid store account; only a test's grantPurchaseForTest makes a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

abstract class BillingClient {

    abstract fun isReady(): Boolean
    abstract fun startConnection(listener: BillingClientStateListener)
    abstract fun endConnection()
    abstract fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener)
    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult
    abstract fun queryPurchases(skuType: String): Purchase.PurchasesResult
    abstract fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener)

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }
        fun enablePendingPurchases(): Builder = this
        fun build(): BillingClient = StandInClient(context.packageName,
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
        private val owned = LinkedHashMap<String, Purchase>()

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

        private fun signed(json: String) =
            Purchase(json, Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json.toByteArray())))
    }

    private class StandInClient(private val packageName: String, private val purchases: PurchasesUpdatedListener) : BillingClient() {
        @Volatile private var ready = false
        private val main = Handler(Looper.getMainLooper())

        private fun result(code: Int, message: String = "") = BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()
        private val disconnected get() = result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected")

        override fun isReady() = ready

        override fun startConnection(listener: BillingClientStateListener) {
            ready = true
            main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
        }

        override fun endConnection() {
            ready = false
        }

        /** Every SKU asked for exists, at 4.99 USD a month (subs) or once (inapp). */
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
            val answer = when {
                !ready -> disconnected to null
                params.skusList.isEmpty() -> result(BillingResponseCode.DEVELOPER_ERROR, "SKU list is empty") to null
                else -> result(BillingResponseCode.OK) to params.skusList.map { sku ->
                    SkuDetails(JSONObject().put("productId", sku).put("type", params.skuType).put("price", "$4.99")
                        .put("price_amount_micros", 4_990_000L).put("price_currency_code", "USD").put("title", sku)
                        .put("description", sku).put("packageName", packageName)
                        .apply { if (params.skuType == SkuType.SUBS) put("subscriptionPeriod", "P1M") }.toString())
                }
            }
            main.post { listener.onSkuDetailsResponse(answer.first, answer.second) }
        }

        /** Bought only if a test granted the SKU; otherwise the user cancels. Failures also reach the purchases listener. */
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            val granted = synchronized(owned) { owned[params.sku] }
            val answer = when {
                !ready -> disconnected
                granted == null -> result(BillingResponseCode.USER_CANCELED, "No purchase granted to the stand-in store")
                else -> result(BillingResponseCode.OK)
            }
            main.post { purchases.onPurchasesUpdated(answer, granted?.let { listOf(it) }) }
            return answer
        }

        override fun queryPurchases(skuType: String): Purchase.PurchasesResult =
            if (!ready) Purchase.PurchasesResult(disconnected, null)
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
            main.post { listener.onAcknowledgePurchaseResponse(result(code)) }
        }
    }
}
