/*
 * Premium entitlement that allows a purchase only while the user is not already entitled.
 */
package com.evveno.android.model.billing

data class PremiumMembership(val entitled: Boolean = false): Entitlement() {
	override fun mayPurchase(): Boolean {
		return !entitled
	}
}
