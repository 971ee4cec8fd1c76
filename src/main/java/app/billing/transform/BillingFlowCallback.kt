package app.billing.transform

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.android.billingclient.api.ProxyBillingActivity
import e.b.a.a.d
import e.b.a.a.f
import e.b.a.a.g
import e.b.a.a.l
import e.b.a.a.m
import e.b.a.a.o
import e.b.a.a.t
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Launches the purchase flow described by [params] on the repository's billing client.
 */
internal class BillingFlowCallback(private val repository: BillingRepository, private val activity: Activity, private val params: f): () -> Unit {
    /**
     * Checks run in order and the first failing one decides the result. Every failure except a
     * non-zero response code ends in the single playBillingClient.c(br) call at the bottom.
     */
    override operator fun invoke() {
        // This throws ClassCastException if playStoreBillingClient is not a d.
        val playBillingClient = repository.playStoreBillingClient as d
        val br: g
        if (!playBillingClient.a()) {
            br = t.o
        } else {
            val skuDetails = params.g
            val skuType = skuDetails?.b?.optString("type")
            val sku = skuDetails?.b?.optString("productId")
            val oldSku = params.c
            // A product counts as rewarded only when its details JSON has a "rewardToken" key.
            // Null details are never rewarded.
            val isRewarded = skuDetails != null && skuDetails.b.has("rewardToken")
            if (sku == null) {
                e.b.a.c.a.f("BillingClient", "Please fix the input params. SKU can't be null.")
                br = t.l
            } else if (skuType == null) {
                e.b.a.c.a.f("BillingClient", "Please fix the input params. SkuType can't be null.")
                br = t.m
            } else if (skuType == "subs" && !playBillingClient.j) {
                e.b.a.c.a.f("BillingClient", "Current client doesn't support subscriptions.")
                br = t.q
            } else if (oldSku != null && !playBillingClient.k) {
                e.b.a.c.a.f("BillingClient", "Current client doesn't support subscriptions update.")
                br = t.r
            } else if ((params.h || params.b != null || params.a != null || params.e != null || params.f != 0 || params.g.a() != null) && !playBillingClient.l) {
                e.b.a.c.a.f("BillingClient", "Current client doesn't support extra params for buy intent.")
                br = t.h
            } else if (isRewarded && !playBillingClient.l) {
                e.b.a.c.a.f("BillingClient", "Current client doesn't support extra params for buy intent.")
                br = t.h
            } else {
                e.b.a.c.a.e("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType)
                val pending: Future<*>
                val pendingPurchasesSupported = playBillingClient.n
                val shouldEnablePendingPurchases = playBillingClient.q
                if (playBillingClient.l) {
                    val extraParams = Bundle()
                    extraParams.putString("playBillingLibraryVersion", playBillingClient.b)
                    val prorationMode = params.f
                    // A prorationMode of zero counts as unset and is left out of the bundle.
                    if (prorationMode != 0) {
                        extraParams.putInt("prorationMode", prorationMode)
                    }
                    // TextUtils.isEmpty treats null and "" alike, so absent optional strings are
                    // omitted rather than sent empty.
                    if (!TextUtils.isEmpty(params.b)) {
                        extraParams.putString("accountId", params.b)
                    }
                    if (!TextUtils.isEmpty(params.e)) {
                        extraParams.putString("obfuscatedProfileId", params.e)
                    }
                    if (params.h) {
                        extraParams.putBoolean("vr", true)
                    }
                    if (!TextUtils.isEmpty(params.c)) {
                        // The single old SKU goes in as a one-element list.
                        extraParams.putStringArrayList("skusToReplace", ArrayList(Arrays.asList(params.c)))
                    }
                    if (!TextUtils.isEmpty(params.d)) {
                        extraParams.putString("oldSkuPurchaseToken", params.d)
                    }
                    if (!TextUtils.isEmpty(params.a)) {
                        extraParams.putString("developerId", params.a)
                    }
                    if (pendingPurchasesSupported && shouldEnablePendingPurchases) {
                        extraParams.putBoolean("enablePendingPurchases", true)
                    }
                    if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                        extraParams.putString("skuDetailsToken", skuDetails.b.optString("skuDetailsToken"))
                    }
                    if (!TextUtils.isEmpty(skuDetails.a())) {
                        extraParams.putString("skuPackageName", skuDetails.a())
                    }
                    // The child-directed and consent values are sent only for rewarded products,
                    // and only when they are non-zero.
                    if (isRewarded) {
                        extraParams.putString("rewardToken", skuDetails.b.optString("rewardToken"))
                        if (playBillingClient.f != 0) {
                            extraParams.putInt("childDirected", playBillingClient.f)
                        }
                        if (playBillingClient.g != 0) {
                            extraParams.putInt("underAgeOfConsent", playBillingClient.g)
                        }
                    }
                    if (!TextUtils.isEmpty(playBillingClient.s)) {
                        extraParams.putString("accountName", playBillingClient.s)
                    }
                    // n takes precedence over h: the result is 9 if n is set, otherwise 7 if h is
                    // set, otherwise 6.
                    val pendingTaskType = when {
                        playBillingClient.n -> 9
                        params.h -> 7
                        else -> 6
                    }
                    pending = playBillingClient.d(m(playBillingClient, pendingTaskType, sku, skuType, extraParams),
                        5000L, null)
                } else if (oldSku != null) {
                    pending = playBillingClient.d(l(playBillingClient, params, sku), 5000L, null)
                } else {
                    pending = playBillingClient.d(o(playBillingClient, sku, skuType), 5000L, null)
                }
                try {
                    // This blocks the calling thread for up to 5000 ms waiting for the Bundle.
                    val buyIntentBundle = pending.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                    val responseCode = e.b.a.c.a.d(buyIntentBundle, "BillingClient")
                    val response = e.b.a.c.a.c(buyIntentBundle, "BillingClient")
                    // A non-zero code goes to the listener reached through d_4, then returns, so
                    // the c(br) call below is skipped.
                    if (responseCode != 0) {
                        e.b.a.c.a.f("BillingClient",
                            "Unable to buy item, Error response code: $responseCode")
                        val br3 = g.a().apply {
                            a = responseCode
                            b = response
                        }.a()
                        playBillingClient.d_4.b.a_4.b(br3, null)
                        return
                    }
                    // ProxyBillingActivity receives the PendingIntent from the response together
                    // with the result receiver t_2.
                    val intent = Intent(activity, ProxyBillingActivity::class.java)
                    intent.putExtra("result_receiver", playBillingClient.t_2)
                    intent.putExtra("BUY_INTENT", buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT"))
                    activity.startActivity(intent)
                    return
                } catch (catching: Exception) {
                    // Timeouts and cancellations report t.p. Any other exception reports t.o, the
                    // same result as when a() is false.
                    if (catching is TimeoutException || catching is CancellationException) {
                        e.b.a.c.a.f("BillingClient",
                            "Time out while launching billing flow: ; for sku: $sku; try to reconnect")
                        br = t.p
                    } else {
                        e.b.a.c.a.f("BillingClient",
                            "Exception while launching billing flow: ; for sku: $sku; try to reconnect")
                        br = t.o
                    }
                }
            }
        }
        playBillingClient.c(br)
        return
    }

}
