/*
 * Holds a promo record that Moshi decodes, with snake_case JSON keys mapped by annotation. The
 * extension function decides from the active flag and the expiry date whether a promo, possibly
 * null, should count as active.
 */
package com.evveno.android.model

import app.repository.ViewUtils
import com.squareup.moshi.Json
import org.threeten.bp.LocalDate

data class PromoResponse(
        val id: Int,
        val username: String?,
        val title: String?,
        val description: String?,
        val url: String?,
        @field:Json(name = "picture_url")
        val pictureUrl: String?,
        @field:Json(name = "is_premium")
        val isPremium: Boolean?,
        val active: Boolean?,
        @field:Json(name = "expired_at")
        val expiredAt: String?
)

/**
 * Returns false only for an explicit false flag or a past expiry, so a null receiver, null active
 * or null expiry all yield true.
 */
fun PromoResponse?.isActive(): Boolean {
    if (this?.active == false) return false
    this?.expiredAt?.run {
        // A parsed expiry date that compares before the current time makes the promo inactive
        if (ViewUtils.parseDate(this).isBefore(LocalDate.now())) return false
    }
    return true
}
