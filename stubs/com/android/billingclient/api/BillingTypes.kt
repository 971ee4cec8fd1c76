// Stand-in for Play Billing's result, parameter, SKU details and purchase types (not served here).
package com.android.billingclient.api

import org.json.JSONObject

class BillingResult private constructor(val responseCode: Int, val debugMessage: String) {
    class Builder internal constructor() {
        private var code = 0
        private var message = ""
        fun setResponseCode(responseCode: Int): Builder = apply { code = responseCode }
        fun setDebugMessage(debugMessage: String): Builder = apply { message = debugMessage }
        fun build() = BillingResult(code, message)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** A store product, read from its JSON (as the app keeps it in preferences). */
class SkuDetails(val originalJson: String) {
    @JvmField val mParsedJson = JSONObject(originalJson)
    private val json get() = mParsedJson
    val skuPackageName: String get() = json.optString("packageName")
    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
    val title: String get() = json.optString("title")
    val description: String get() = json.optString("description")
    val subscriptionPeriod: String get() = json.optString("subscriptionPeriod")

    override fun equals(other: Any?) = other is SkuDetails && other.originalJson == originalJson
    override fun hashCode() = originalJson.hashCode()
    override fun toString() = "SkuDetails: $originalJson"

    class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
}

class SkuDetailsParams private constructor(val skuType: String, val skusList: List<String>) {
    class Builder internal constructor() {
        private var type: String? = null
        private var skus: List<String> = emptyList()
        fun setSkusList(skusList: List<String>): Builder = apply { skus = ArrayList(skusList) }
        fun setType(type: String): Builder = apply { this.type = type }
        fun build() = SkuDetailsParams(requireNotNull(type) { "SKU type must be set" }, skus)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** What to buy: only the SKU's details are set through this builder; the other options keep their defaults. */
class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    /**
     * These options always keep these fixed values here (null, 0, false), because the builder
     * below can set only the SKU's details; in Play Billing the builder has further setters that
     * fill them.
     */
    val developerId: String? = null
    val accountId: String? = null
    val oldSku: String? = null
    val oldSkuPurchaseToken: String? = null
    val obfuscatedProfileId: String? = null
    val replaceSkusProrationMode = 0
    val vrPurchaseFlow = false

    class Builder internal constructor() {
        private var details: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails): Builder = apply { details = skuDetails }
        fun build() = BillingFlowParams(requireNotNull(details) { "SkuDetails must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** A purchase as the store reports it: its JSON receipt and signature. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val orderId: String get() = json.optString("orderId")
    val sku: String get() = json.optString("productId")
    internal val type: String get() = json.optString("type", BillingClient.SkuType.SUBS)
    val purchaseToken: String get() = json.optString("purchaseToken")
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val purchaseState: Int get() = if (json.optInt("purchaseState", 1) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)
    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing")

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?) {
        val responseCode: Int get() = billingResult.responseCode
    }

    override fun equals(other: Any?) = other is Purchase && other.originalJson == originalJson && other.signature == signature
    override fun hashCode() = originalJson.hashCode()
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token: String? = null
        fun setPurchaseToken(purchaseToken: String): Builder = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(requireNotNull(token) { "Purchase token must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
