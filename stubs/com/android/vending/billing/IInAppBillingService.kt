// Stand-in for the Play store's in-app billing service (not available here): buy intents for the stand-in store account,
// which owns only what a test granted (BillingClient.grantPurchaseForTest); otherwise the buyer cancels.
package com.android.vending.billing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProxyBillingActivity

class IInAppBillingService internal constructor(private val context: Context) {

    /**
     * Only the SKU is used here; the Play store's service also answers by API version, package and
     * type.
     */
    fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle =
        buyIntent(sku)

    fun getBuyIntentExtraParams(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?, extraParams: Bundle): Bundle =
        buyIntent(sku)

    fun getBuyIntentToReplaceSkus(apiVersion: Int, packageName: String, oldSkus: List<String>, newSku: String, type: String, developerPayload: String?): Bundle =
        buyIntent(newSku)

    /** The store's purchase screen for [sku], as a PendingIntent the library hands to ProxyBillingActivity. */
    private fun buyIntent(sku: String): Bundle {
        val intent = PendingIntent.getActivity(context, nextRequest(), Intent(context, ProxyBillingActivity::class.java).setAction("buy:$sku"),
            PendingIntent.FLAG_IMMUTABLE)
        synchronized(pending) { pending[intent] = sku }
        return Bundle().apply {
            putInt("RESPONSE_CODE", BillingClient.BillingResponseCode.OK)
            putParcelable("BUY_INTENT", intent)
        }
    }

    companion object {
        private val pending = HashMap<PendingIntent, String>()
        private var requests = 0

        @Synchronized
        private fun nextRequest() = ++requests

        /** The buyer's answer to [buyIntent]: bought if the account owns its SKU (a test granted it), else cancelled. */
        internal fun finishBuyIntent(buyIntent: PendingIntent?): Bundle {
            val sku = synchronized(pending) { pending.remove(buyIntent) }
            val purchase = sku?.let { synchronized(BillingClient.owned) { BillingClient.owned[it] } }
            return Bundle().apply {
                if (purchase == null) {
                    putInt("RESPONSE_CODE", BillingClient.BillingResponseCode.USER_CANCELED)
                    putString("DEBUG_MESSAGE", "No purchase granted to the stand-in store")
                } else {
                    putInt("RESPONSE_CODE", BillingClient.BillingResponseCode.OK)
                    putStringArrayList("INAPP_PURCHASE_DATA_LIST", arrayListOf(purchase.originalJson))
                    putStringArrayList("INAPP_DATA_SIGNATURE_LIST", arrayListOf(purchase.signature))
                }
            }
        }
    }
}
