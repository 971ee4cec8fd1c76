/*
 * Firestore document for one billing check: user identity, the three premium flags, receipt upload
 * status, and the stored receipt with its signature.
 */
package com.evveno.android.model.billing

import com.google.firebase.firestore.FieldValue

data class NewBillingLog(
	var userId: String?,
	var userName: String?,
	var userEmail: String?,
	var memberSince: String?,
	var timestamp: FieldValue,
	var isPremiumInBackend: Boolean?,
	var isPremiumInApp: Boolean?,
	var isPremiumInStore: Boolean?,
	var isReceiptSentToBackend: Boolean?,
	var receipt: String?,
	var receiptSignature: String?,
)
