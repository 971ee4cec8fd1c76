/*
 * Checks a purchase request against the capabilities of the repository's connected billing client,
 * asks the billing service for a buy intent, and passes that intent to ProxyBillingActivity to
 * show the purchase screen. The shown code only reads the client's flags and settings
 * (mIABv6Supported, mIABv9Supported, mAccountName and the like) and never changes them. The
 * service call runs through executeAsync and is awaited for up to 5000 ms, so invoke blocks its
 * calling thread for that long at most. Each run ends one of three ways: the activity starts, a
 * non-zero service code goes to the purchases-updated listener, or
 * broadcastFailureAndReturnBillingResponse reports the failure.
 */
package app.billing.transform

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingResults
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.util.BillingHelper
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Launches the purchase flow described by [params] on the repository's billing client.
 */
internal class BillingFlowCallback(private val repository: BillingRepository, private val activity: Activity, private val params: BillingFlowParams): () -> Unit {
    /**
     * Checks run in order and the first failing one decides the result. Every failure except a
     * non-zero response code ends in the single
     * broadcastFailureAndReturnBillingResponse(br) call at the bottom.
     */
    override operator fun invoke() {
        // This throws ClassCastException if playStoreBillingClient is not a BillingClientImpl.
        val playBillingClient = repository.playStoreBillingClient as BillingClientImpl
        // br is assigned exactly once on every path that reaches the broadcast at the bottom,
        // while the success path and the non-zero-code path return before assigning it.
        val br: BillingResult
        // Readiness is checked before params are read at all, so a disconnected client reports
        // SERVICE_DISCONNECTED even when the params are invalid.
        if (!playBillingClient.isReady()) {
            br = BillingResults.SERVICE_DISCONNECTED
        } else {
            val skuDetails = params.skuDetails
            // Both values come through safe calls, so both are null when params.skuDetails is
            // null, and passing the sku check below implies skuDetails is non-null, which the
            // later unguarded skuDetails reads rely on.
            val skuType = skuDetails?.mParsedJson?.optString("type")
            val sku = skuDetails?.mParsedJson?.optString("productId")
            // A non-null oldSku makes the request a replacement: it needs
            // mSubscriptionUpdateSupported below and is sent either as skusToReplace or through
            // getBuyIntentToReplaceSkus.
            val oldSku = params.oldSku
            // An item counts as rewarded only when its JSON has a rewardToken key, whatever the
            // value.
            val isRewarded = skuDetails != null && skuDetails.mParsedJson.has("rewardToken")
            if (sku == null) {
                BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU can't be null.")
                br = BillingResults.NULL_SKU
            } else if (skuType == null) {
                BillingHelper.logWarn("BillingClient", "Please fix the input params. SkuType can't be null.")
                br = BillingResults.NULL_SKU_TYPE
            } else if (skuType == "subs" && !playBillingClient.mSubscriptionsSupported) {
                BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.")
                br = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED
            } else if (oldSku != null && !playBillingClient.mSubscriptionUpdateSupported) {
                BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions update.")
                br = BillingResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED
            } else if ((params.vrPurchaseFlow || params.accountId != null || params.developerId != null || params.obfuscatedProfileId != null || params.replaceSkusProrationMode != 0 || params.skuDetails.skuPackageName != null) && !playBillingClient.mIABv6Supported) {
                BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.")
                br = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED
            } else if (isRewarded && !playBillingClient.mIABv6Supported) {
                // Rewarded items need the same v6 support but are checked on their own, and they
                // give the same EXTRA_PARAMS_NOT_SUPPORTED result.
                BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.")
                br = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED
            } else {
                BillingHelper.logVerbose("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType)
                val pending: Future<*>
                // The enablePendingPurchases extra is added only when the client both supports v9
                // and has pending purchases enabled, and either flag alone adds nothing.
                val pendingPurchasesSupported = playBillingClient.mIABv9Supported
                val shouldEnablePendingPurchases = playBillingClient.mEnablePendingPurchases
                // The request form depends on capability: with v6 support every option goes in one
                // extras Bundle, and without it a non-null oldSku uses the replace call while a
                // plain purchase uses getBuyIntent.
                if (playBillingClient.mIABv6Supported) {
                    val extraParams = Bundle()
                    // Every extras Bundle carries the library version string, while each key after
                    // it is added only when its value is set.
                    extraParams.putString("playBillingLibraryVersion", playBillingClient.mQualifiedVersionNumber)
                    val prorationMode = params.replaceSkusProrationMode
                    // A proration mode of 0 is treated as unset and is left out.
                    if (prorationMode != 0) {
                        extraParams.putInt("prorationMode", prorationMode)
                    }
                    // TextUtils.isEmpty treats null and "" alike, so neither one adds a key.
                    if (!TextUtils.isEmpty(params.accountId)) {
                        extraParams.putString("accountId", params.accountId)
                    }
                    if (!TextUtils.isEmpty(params.obfuscatedProfileId)) {
                        extraParams.putString("obfuscatedProfileId", params.obfuscatedProfileId)
                    }
                    if (params.vrPurchaseFlow) {
                        extraParams.putBoolean("vr", true)
                    }
                    if (!TextUtils.isEmpty(params.oldSku)) {
                        // The single oldSku is sent as a one-element list.
                        extraParams.putStringArrayList("skusToReplace", ArrayList(Arrays.asList(params.oldSku)))
                    }
                    if (!TextUtils.isEmpty(params.oldSkuPurchaseToken)) {
                        extraParams.putString("oldSkuPurchaseToken", params.oldSkuPurchaseToken)
                    }
                    if (!TextUtils.isEmpty(params.developerId)) {
                        extraParams.putString("developerId", params.developerId)
                    }
                    if (pendingPurchasesSupported && shouldEnablePendingPurchases) {
                        extraParams.putBoolean("enablePendingPurchases", true)
                    }
                    // skuDetailsToken is copied only when the JSON holds a non-empty value for it.
                    if (!skuDetails.mParsedJson.optString("skuDetailsToken").isEmpty()) {
                        extraParams.putString("skuDetailsToken", skuDetails.mParsedJson.optString("skuDetailsToken"))
                    }
                    if (!TextUtils.isEmpty(skuDetails.skuPackageName)) {
                        extraParams.putString("skuPackageName", skuDetails.skuPackageName)
                    }
                    // childDirected and underAgeOfConsent are sent only for rewarded items, and
                    // only when they are non-zero.
                    if (isRewarded) {
                        extraParams.putString("rewardToken", skuDetails.mParsedJson.optString("rewardToken"))
                        if (playBillingClient.mChildDirected != 0) {
                            extraParams.putInt("childDirected", playBillingClient.mChildDirected)
                        }
                        if (playBillingClient.mUnderAgeOfConsent != 0) {
                            extraParams.putInt("underAgeOfConsent", playBillingClient.mUnderAgeOfConsent)
                        }
                    }
                    if (!TextUtils.isEmpty(playBillingClient.mAccountName)) {
                        extraParams.putString("accountName", playBillingClient.mAccountName)
                    }
                    // mIABv9Supported takes precedence over vrPurchaseFlow: the result is 9 if it is set, otherwise 7 if vrPurchaseFlow is
                    // set, otherwise 6.
                    val pendingTaskType = when {
                        playBillingClient.mIABv9Supported -> 9
                        params.vrPurchaseFlow -> 7
                        else -> 6
                    }
                    // SkuDetailsQuery fills the third argument with a SERVICE_TIMEOUT callback,
                    // but here it is null, so the outcome is read only through pending.get below.
                    // The checks above guarantee that sku and skuType are non-null at this point.
                    pending = playBillingClient.executeAsync(Callable { playBillingClient.mService.getBuyIntentExtraParams(pendingTaskType,
                        playBillingClient.mApplicationContext.packageName, sku, skuType, null, extraParams) },
                        5000L, null)
                } else if (oldSku != null) {
                    pending = playBillingClient.executeAsync(Callable { playBillingClient.mService.getBuyIntentToReplaceSkus(5,
                        playBillingClient.mApplicationContext.packageName, listOf(oldSku), sku, skuType, null) }, 5000L, null)
                } else {
                    pending = playBillingClient.executeAsync(Callable { playBillingClient.mService.getBuyIntent(3,
                        playBillingClient.mApplicationContext.packageName, sku, skuType, null) }, 5000L, null)
                }
                try {
                    // Blocks for at most 5000 ms. A timeout raises TimeoutException, and a null or
                    // non-Bundle result makes the cast throw, so both end in the catch below.
                    val buyIntentBundle = pending.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                    // The code and debug message are read before anything else, and only code 0
                    // goes on to start the activity.
                    val responseCode = BillingHelper.getResponseCodeFromBundle(buyIntentBundle, "BillingClient")
                    val response = BillingHelper.getDebugMessageFromBundle(buyIntentBundle, "BillingClient")
                    // A non-zero code goes to the listener reached through mBroadcastManager, then returns, so
                    // the broadcastFailureAndReturnBillingResponse(br) call below is skipped.
                    if (responseCode != 0) {
                        BillingHelper.logWarn("BillingClient",
                            "Unable to buy item, Error response code: $responseCode")
                        val errorResult = BillingResult.newBuilder().apply {
                            setResponseCode(responseCode)
                            setDebugMessage(response)
                        }.build()
                        // No purchases accompany an error, so null is passed as the list.
                        playBillingClient.mBroadcastManager.mReceiver.mListener.onPurchasesUpdated(errorResult, null)
                        return
                    }
                    // ProxyBillingActivity receives the PendingIntent from the response together
                    // with the result receiver onPurchaseFinishedReceiver.
                    val intent = Intent(activity, ProxyBillingActivity::class.java)
                    intent.putExtra("result_receiver", playBillingClient.onPurchaseFinishedReceiver)
                    // getParcelable yields null when BUY_INTENT is absent, and that null is
                    // forwarded unchanged.
                    intent.putExtra("BUY_INTENT", buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT"))
                    // The activity is started from the Activity given to the constructor, and the
                    // purchase outcome arrives later through onPurchaseFinishedReceiver, not as a
                    // return from this method.
                    activity.startActivity(intent)
                    return
                } catch (exception: Exception) {
                    // Timeouts and cancellations report BillingResults.SERVICE_TIMEOUT. Any other exception reports BillingResults.SERVICE_DISCONNECTED, the
                    // same result as when isReady() is false.
                    if (exception is TimeoutException || exception is CancellationException) {
                        BillingHelper.logWarn("BillingClient",
                            "Time out while launching billing flow: ; for sku: $sku; try to reconnect")
                        br = BillingResults.SERVICE_TIMEOUT
                    } else {
                        BillingHelper.logWarn("BillingClient",
                            "Exception while launching billing flow: ; for sku: $sku; try to reconnect")
                        br = BillingResults.SERVICE_DISCONNECTED
                    }
                }
            }
        }
        playBillingClient.broadcastFailureAndReturnBillingResponse(br)
        return
    }

}
