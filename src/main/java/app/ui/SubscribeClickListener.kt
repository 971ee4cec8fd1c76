/*
 * Click handler for the premium subscribe button that swaps the button for a progress indicator
 * and starts a Play Billing purchase flow for the one SkuDetails it holds. The activity, view
 * model and billing repository are all read from the PremiumSubscribe parent at click time, so the
 * listener keeps no state beyond the SKU and that parent.
 */
package app.ui

import android.view.View
import app.billing.transform.BillingFlowCallback
import app.billing.transform.BillingFlowLauncher
import app.repository.ViewUtils
import com.android.billingclient.api.SkuDetails
import com.evveno.android.MainActivity
import com.pixplicity.themeable.views.CAButton
import com.pixplicity.themeable.views.CAProgress
import com.android.billingclient.api.BillingFlowParams
import edson.alvarez.R

/**
 * Starts the billing flow for the given SKU when the premium subscribe button is clicked.
 */
class SubscribeClickListener constructor(
        private val skuDetails: SkuDetails,
        private val parent: MainActivity.PremiumSubscribe) : View.OnClickListener {
    override fun onClick(p: View) {
        // The premium overlay is hidden only when the parent reports it was not visible.
        if (!parent.wasVisible) {
            parent.activity.hidePremiumOverlay()
        }
        val subscribe: CAButton = parent.activity.findViewById(R.id.bt_premium_subscribe)
        // Hiding the button stops it from taking further clicks while the flow starts, and the
        // progress bar takes its place.
        ViewUtils.hide(subscribe)
        parent.activity.findViewById<CAProgress>(R.id.pb_premium_subscribe).show()
        val viewModel = parent.activity.premiumViewModel
        val activity = parent.activity
        // Only the SKU is set; every other option keeps its default.
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        val repo = viewModel.billingRepository
        // The repository is passed twice: once as the owner of the Play Store client, and once
        // into the callback, which also gets the activity and the built params.
        BillingFlowLauncher.launch(repo.playStoreBillingClient, repo, BillingFlowCallback(repo, activity, flowParams))
    }

}
