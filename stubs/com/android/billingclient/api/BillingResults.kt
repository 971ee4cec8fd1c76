// Stand-in for Play Billing's internal BillingResults constants (not served here).
package com.android.billingclient.api

import com.android.billingclient.api.BillingClient.BillingResponseCode

object BillingResults {
    private fun of(code: Int, message: String) = BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    @JvmField val SERVICE_DISCONNECTED = of(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.")
    @JvmField val SERVICE_TIMEOUT = of(BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.")
    @JvmField val INTERNAL_ERROR = of(BillingResponseCode.ERROR, "An internal error occurred.")
    @JvmField val NULL_SKU = of(BillingResponseCode.DEVELOPER_ERROR, "SKU can't be null.")
    @JvmField val NULL_SKU_TYPE = of(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be null.")
    @JvmField val EMPTY_SKU_TYPE = of(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty.")
    @JvmField val EMPTY_SKU_LIST = of(BillingResponseCode.DEVELOPER_ERROR, "SKU list can't be empty.")
    @JvmField val SUBSCRIPTIONS_NOT_SUPPORTED = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscriptions.")
    @JvmField val SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscription update.")
    @JvmField val EXTRA_PARAMS_NOT_SUPPORTED = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support extra params.")
}
