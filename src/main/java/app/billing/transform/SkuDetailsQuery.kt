package app.billing.transform

import android.text.TextUtils
import android.util.Log
import e.b.a.a.a0
import e.b.a.a.d
import e.b.a.a.i
import e.b.a.a.t
import e.b.a.a.y

internal class SkuDetailsQuery(private val repository: BillingRepository, private val skuType: String, private val skuRequest: i): () -> Unit {
    override operator fun invoke() {
        Log.d("BillingRepository", "querySkuDetailsAsync for $skuType")
        val playBillingClient = repository.playStoreBillingClient as d
        // This local skuType shadows the constructor parameter, which is used only in the log line
        // above.
        val skuType = skuRequest.a
        val skuWithType = skuRequest.b
        if (!playBillingClient.a()) {
            repository.a(t.o, null)
        } else if (TextUtils.isEmpty(skuType)) {
            e.b.a.c.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.")
            repository.a(t.g_2, null)
        } else if (skuWithType == null) {
            e.b.a.c.a.f("BillingClient", "Please fix the input params. The list of SKUs can't be empty.")
            repository.a(t.f, null)
        } else if (playBillingClient.d(y(playBillingClient, skuType, skuWithType, null, repository),
                30000L, a0(repository)) == null) {
            repository.a(playBillingClient.f(), null)
        }
    }
}
