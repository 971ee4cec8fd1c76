/*
 * Keeps the Play store billing connection for the premium subscription and mirrors what the store
 * reports into shared preferences. startDataSourceConnections sets up prefs and the client, then
 * connects. A finished setup queries the subscription SKU details; that response stores them and
 * queries the owned purchases, which processPurchases narrows to the premium SKU. An owned premium
 * purchase is saved, acknowledged when needed and sent to the backend by startPurchase until the
 * backend accepts it; a disconnect reconnects through connectionRetryPolicy on a main-thread
 * coroutine scope.
 */
package app.billing.transform

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.executors.AppExecutors
import app.repository.ContentRepository
import app.ui2.AppPreferences
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.evveno.android.data.api.Api
import com.evveno.android.data.api.VerifyPurchaseRequest
import com.evveno.android.model.billing.BillingErrorDetector
import com.evveno.android.model.billing.BillingModels
import com.evveno.android.model.billing.PremiumMembership
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * The Play store account: the premium SKU's details, whether the account owns it, and handing that
 * purchase to the backend. Its state lives in the app's preferences: "sku_details" and "purchases"
 * hold SkuDetails JSON (the owned products' details in "purchases"), "purchase_json" and
 * "purchase_signature" the receipt, "purchase_backend_completed-<sku>" whether the backend has it.
 */
class BillingRepository private constructor(
    private val application: Application,
    private val backend: ContentRepository,
    private val errorDetector: BillingErrorDetector
) : PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, KoinComponent {

    /**
     * Assigned in startDataSourceConnections; reading it or playStoreBillingClient before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences
    lateinit var playStoreBillingClient: BillingClient
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * The premium purchases in PURCHASED state from the latest processPurchases call;
     * startPurchase sends the first one.
     */
    private var owned: List<Purchase> = emptyList()

    @Suppress("UNCHECKED_CAST")
    val premiumMembership: LiveData<PremiumMembership> by lazy {
        // Built lazily, so the purchases source is only created when premiumMembership is first
        // read.
        Transformations.switchMap(PurchasesSource(this)() as LiveData<Set<String>?>, PremiumCheck)
    }

    /** The subscription SKUs' details as the store last gave them. */
    @Suppress("UNCHECKED_CAST")
    val subsSkuDetailsListLiveData: LiveData<List<SkuDetails>> by lazy(unnamed.PurchaseLiveDataSupplier(1, this) as () -> LiveData<List<SkuDetails>>)

    fun startDataSourceConnections() {
        val preferences = get<AppPreferences>()
        prefs = preferences.prefs
        errorDetector.prefs = preferences
        // prefs and the error detector's preferences are set before the client is built and
        // connected, because the billing callbacks write to prefs.
        playStoreBillingClient = BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build()
        connectToPlayBillingService()
    }

    fun endDataSourceConnections() = playStoreBillingClient.endConnection()

    private fun connectToPlayBillingService() {
        if (!playStoreBillingClient.isReady()) playStoreBillingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A successful setup resets the shared retry counter to 1 before the SKU query runs
            // under the same retry policy.
            RetryPolicies.retryCount.set(1)
            val params = SkuDetailsParams.newBuilder().setSkusList(BillingModels.SUBSCRIPTION_SKUS).setType(BillingClient.SkuType.SUBS).build()
            RetryPolicies.taskExecutionRetryPolicy(playStoreBillingClient, this, SkuDetailsQuery(this, BillingClient.SkuType.SUBS, params))
        } else {
            Log.d("BillingRepository", "billing setup failed: ${billingResult.debugMessage}")
        }
    }

    override fun onBillingServiceDisconnected() {
        scope.launch { connectionRetryPolicy { connectToPlayBillingService() } }
    }

    /** Keeps the SKU details, then reads the purchases the store account owns (they are stored with their details). */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            prefs.edit().putStringSet("sku_details", skuDetailsList.map { it.originalJson }.toSet()).apply()
        }
        // Purchases are queried even when the SKU response failed; processPurchases then matches
        // them against whatever "sku_details" was stored earlier, or against nothing.
        RetryPolicies.taskExecutionRetryPolicy(playStoreBillingClient, this) {
            val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
            if (result.responseCode == BillingClient.BillingResponseCode.OK) processPurchases(result.purchasesList.orEmpty())
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) processPurchases(purchases)
        else Log.d("BillingRepository", "purchase flow ended: ${billingResult.responseCode} ${billingResult.debugMessage}")
    }

    private fun processPurchases(purchases: List<Purchase>) {
        // Pending purchases and other SKUs drop out. For example, with a pending premium purchase
        // and a purchased one of another SKU, owned is empty, "purchases" is stored as an empty
        // set and billingStoreIsPremium becomes false.
        owned = purchases.filter { it.sku == BillingModels.PREMIUM_MEMBERSHIP_SKU && it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // Keeps the stored SKU details JSON of each owned SKU; with no "sku_details" saved yet
        // this is empty even when a premium purchase is owned.
        val details = prefs.getStringSet("sku_details", null).orEmpty().filter { json -> owned.any { it.sku == SkuDetails(json).sku } }
        prefs.edit().putStringSet("purchases", details.toSet()).apply()
        errorDetector.billingStoreIsPremium = owned.isNotEmpty()
        val purchase = owned.firstOrNull() ?: return
        prefs.edit().putString("purchase_json", purchase.originalJson).putString("purchase_signature", purchase.signature).apply()
        if (!purchase.isAcknowledged) {
            // The acknowledge result is only logged; a purchase still unacknowledged is sent again
            // on the next processPurchases call.
            playStoreBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {
                Log.d("BillingRepository", "acknowledged: ${it.responseCode}")
            }
        }
        // startPurchase runs until this SKU's backend flag is true, so every processPurchases call
        // retries a send that failed.
        if (!prefs.getBoolean("purchase_backend_completed-" + purchase.sku, false)) startPurchase()
    }

    /** Sends the owned premium purchase to the backend (POST subscriptions/); its answer sets the "sent" flag. */
    fun startPurchase() {
        val purchase = owned.firstOrNull() ?: return
        // The request runs on the network executor with the purchase captured before it, so a
        // later change to owned does not affect this send.
        backend.executors.networkIO().execute {
            // A thrown exception becomes a null answer, which stores the flag as false; the flag
            // is true only for a successful HTTP response.
            val answer = runCatching {
                Api.service.verifyPurchase(VerifyPurchaseRequest(purchase.originalJson, "android")).execute()
            }.getOrNull()
            prefs.edit().putBoolean("purchase_backend_completed-" + purchase.sku, answer?.isSuccessful == true).apply()
            // The backend's premium flag is set on the main thread, and only when the response has
            // a body.
            answer?.body()?.let { profile -> AppExecutors.instance.mainThread.execute { errorDetector.billingBackendPremium = profile.isPremium } }
        }
    }

    companion object {
        @Volatile
        private var instance: BillingRepository? = null

        fun getInstance(application: Application, backend: ContentRepository, errorDetector: BillingErrorDetector) =
            instance ?: synchronized(this) {
                instance ?: BillingRepository(application, backend, errorDetector).also { instance = it }
            }
    }
}
