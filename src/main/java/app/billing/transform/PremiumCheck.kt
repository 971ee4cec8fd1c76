package app.billing.transform

import android.util.Log
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.SkuDetails
import com.evveno.android.model.billing.PremiumMembership

/**
 * Premium is true only when the set holds the SKU details of "premium_monthly"; a null or empty set
 * gives a non-premium membership.
 */
object PremiumCheck : Function<Set<String>?, LiveData<PremiumMembership>> {

    override fun apply(input: Set<String>?): LiveData<PremiumMembership> {
        Log.d("Billing", "Checking for 'premium_monthly' in purchased SKUs: ${input?.joinToString(",")}")
        return MutableLiveData<PremiumMembership>(
            PremiumMembership(input?.any { SkuDetails(it).sku == "premium_monthly" } ?: false)
        )
    }
}
