package app.billing.transform

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository.ContentRepository
import app.ui2.AppPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.evveno.android.data.api.Api
import com.evveno.android.data.api.VerifyPurchaseRequest
import com.evveno.android.model.billing.BillingErrorDetector
import com.evveno.android.model.billing.BillingModels
import com.evveno.android.model.billing.PremiumMembership
import org.koin.core.KoinComponent
import org.koin.core.inject

/** The Play store account: whether it owns the premium subscription, and handing that purchase to the backend. */
class BillingRepository private constructor(
    private val application: Application,
    private val backend: ContentRepository,
    private val errorDetector: BillingErrorDetector
) : PurchasesUpdatedListener, BillingClientStateListener, KoinComponent {

    private val preferences: AppPreferences by inject()
    lateinit var playStoreBillingClient: BillingClient
    private val membership = MutableLiveData<PremiumMembership>()
    val premiumMembership: LiveData<PremiumMembership> get() = membership
    private var owned: List<Purchase> = emptyList()

    fun startDataSourceConnections() {
        playStoreBillingClient = BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build()
        playStoreBillingClient.startConnection(this)
    }

    fun endDataSourceConnections() = playStoreBillingClient.endConnection()

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            update(playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList.orEmpty())
        }
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) update(purchases)
    }

    private fun update(purchases: List<Purchase>) {
        owned = purchases.filter { it.sku == BillingModels.PREMIUM_MEMBERSHIP_SKU && it.purchaseState == Purchase.PurchaseState.PURCHASED }
        errorDetector.billingStoreIsPremium = owned.isNotEmpty()
        membership.value = PremiumMembership(owned.isNotEmpty())
    }

    /** Sends the owned premium purchase to the backend (POST subscriptions/); its answer sets the "sent" flag. */
    fun startPurchase() {
        val purchase = owned.firstOrNull() ?: return
        backend.executors.networkIO().execute {
            val sent = runCatching {
                Api.service.verifyPurchase(VerifyPurchaseRequest(purchase.originalJson, "android")).execute().isSuccessful
            }.getOrDefault(false)
            preferences.prefs.edit().putBoolean("purchase_backend_completed-" + purchase.sku, sent).apply()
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
