/*
 * Defines the premium subscription product id and the list of subscription ids.
 */
package com.evveno.android.model.billing

object BillingModels {
	const val PREMIUM_MEMBERSHIP_SKU = "premium_monthly"

	val SUBSCRIPTION_SKUS: List<String> = listOf(PREMIUM_MEMBERSHIP_SKU)
}
