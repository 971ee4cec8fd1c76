/*
 * Cross-checks premium status from the local billing repository, the store and the backend, and
 * writes a Firestore report when they disagree. Every setter reruns checkEverything on a non-null
 * value, so the check runs once the last required input arrives, in any order. A preferences flag
 * allows one follow-up report after a mismatch has been reported.
 */
package com.evveno.android.model.billing

import android.content.Context
import app.ui2.AppPreferences
import com.evveno.android.model.Profile
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.security.GeneralSecurityException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Class that keeps track of the Billing lifecycle to detect bugs
 */
class BillingErrorDetector(context: Context) {
	/**
	 * Forces a report even when all three flags agree.
	 */
	private var FORCE_LOG_EVERYTHING: Boolean = false
	var billingLocalRepoIsPremium: Boolean? = null
		set(value) {
			field = value
			if (value != null) checkEverything()
		}
	var billingStoreIsPremium: Boolean? = null
		set(value) {
			field = value
			if (value != null) checkEverything()
		}
	var billingBackendPremium: Boolean? = null
		set(value) {
			field = value
			if (value != null) checkEverything()
		}
	var profile: Profile? = null
		set(value) {
			field = value
			if (value != null) checkEverything()
		}
	var isPurchaseSentToBackend: Boolean? = null
		set(value) {
			field = value
			if (value != null) checkEverything()
		}
	var prefs: AppPreferences? = null
		set(value) {
			field = value
			if (value != null) checkEverything()
		}

	private fun checkEverything() {
		// Waits for all three flags and the profile. The receipt-upload flag and prefs are
		// optional.
		if (billingLocalRepoIsPremium == null) return
		if (billingBackendPremium == null) return
		if (billingStoreIsPremium == null) return
		if (profile == null) return

		// Two comparisons cover all three flags. For example, local true, backend true and store
		// false give false, which is a mismatch.
		val allOk =
			billingLocalRepoIsPremium == billingBackendPremium &&
			billingLocalRepoIsPremium == billingStoreIsPremium
		val sendReport = !allOk || FORCE_LOG_EVERYTHING
		if (!sendReport) {
			// Nothing wrong: only report once more if a previous report was sent
			if (prefs == null) return
			// A value of 1 means the previous report was for a problem. The follow-up stores 2, so
			// a healthy state is reported only once.
			if (prefs!!.prefs.getInt("debug_sent", 0) != 1) return
		}

		val report = NewBillingLog(
			userId = profile?.id,
			userName = profile?.username ?: "",
			userEmail = profile?.email,
			memberSince = profile?.createdAt,
			timestamp = FieldValue.serverTimestamp(),
			isPremiumInBackend = billingBackendPremium,
			isPremiumInApp = billingLocalRepoIsPremium,
			isPremiumInStore = billingStoreIsPremium,
			isReceiptSentToBackend = isPurchaseSentToBackend,
			receipt = try {
				// A GeneralSecurityException is recorded to Crashlytics and leaves the field null
				// instead of dropping the report.
				prefs?.prefs?.getString("purchase_json", null)
			} catch (ex: GeneralSecurityException) {
				FirebaseCrashlytics.getInstance().recordException(ex)
				null
			},
			receiptSignature = try {
				prefs?.prefs?.getString("purchase_signature", null)
			} catch (ex: GeneralSecurityException) {
				FirebaseCrashlytics.getInstance().recordException(ex)
				null
			},
		)

		// Minute-resolution id, so repeated checks within one minute merge into the same document.
		val dateFormatted = SimpleDateFormat("yyyyMMdd_kkmm", Locale.getDefault()).format(Calendar.getInstance().getTime())

		// One subcollection per user, keyed by email, else username, else id, else "other".
		FirebaseFirestore.getInstance()
			.collection("billing")
			.document("alexmorgan")
			.collection(profile?.email ?: profile?.username ?: profile?.id ?: "other")
			.document(dateFormatted)
			.set(report, SetOptions.merge())
		if (prefs != null) {
			// Stores 1 after a mismatch or forced report, and 2 after the follow-up.
			prefs!!.prefs.edit().putInt("debug_sent", if (sendReport) 1 else 2).apply()
		}
	}
}
