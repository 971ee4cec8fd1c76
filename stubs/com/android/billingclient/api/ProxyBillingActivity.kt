// Stand-in for Play Billing's ProxyBillingActivity (not served here): shows the store's buy intent and sends the buyer's
// answer to the billing client's result receiver.
package com.android.billingclient.api

import android.app.Activity
import android.app.PendingIntent
import android.os.Bundle
import android.os.ResultReceiver
import com.android.vending.billing.IInAppBillingService

class ProxyBillingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike Play Billing, no buy screen is shown; the answer comes at once.
        val answer = IInAppBillingService.finishBuyIntent(intent.getParcelableExtra<PendingIntent>("BUY_INTENT"))
        intent.getParcelableExtra<ResultReceiver>("result_receiver")?.send(answer.getInt("RESPONSE_CODE"), answer)
        finish()
    }
}
