package app.billing.transform

import android.util.Log
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import com.evveno.android.model.billing.PremiumMembership

/**
 * Premium is true only when the set holds exactly "premium_monthly"; a null or empty set gives a
 * non-premium membership.
 */
object PremiumCheck : Function<Set<String>?, MutableLiveData<PremiumMembership>> {

    override fun apply(input: Set<String>?): MutableLiveData<PremiumMembership> {
        Log.d("Billing", "Checking for 'premium_monthly' in purchased SKUs: ${input?.joinToString(",")}")
        return MutableLiveData<PremiumMembership>(
            PremiumMembership(input?.contains("premium_monthly") ?: false)
        )
    }
}
