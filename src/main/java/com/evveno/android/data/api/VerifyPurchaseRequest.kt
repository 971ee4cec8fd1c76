/*
 * Data class pairing a purchase receipt string with its platform name.
 */
package com.evveno.android.data.api

data class VerifyPurchaseRequest(
    val receipt: String,
    val platform: String
)
