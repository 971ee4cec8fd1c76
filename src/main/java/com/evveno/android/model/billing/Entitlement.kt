/*
 * Base type for entitlements. Subclasses decide whether a purchase is allowed.
 */
package com.evveno.android.model.billing

abstract class Entitlement {
	var id = 1
	abstract fun mayPurchase() : Boolean
}
