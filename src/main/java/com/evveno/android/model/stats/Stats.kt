/*
 * Holds dashboard statistics: user and earnings totals, user-count series, pie breakdowns by
 * gender and country, and content lists grouped by comment, share, view and like.
 */
package com.evveno.android.model.stats

import com.evveno.android.model.Content

data class Stats(
    val total_user_count: Int,
    val new_user_count: Int,
    val total_earnings: Float,
    val active_users: Int,
    val user_count: List<Series>?,
    val by_gender: List<PieStat>?,
    val by_country: List<PieStat>?,
    val by_gender_paid: List<PieStat>?,
    val by_gender_free: List<PieStat>?,
    val by_country_free: List<PieStat>?,
    val by_country_paid: List<PieStat>?,
    val content_by_comment: List<Content>?,
    val content_by_share: List<Content>?,
    val content_by_view: List<Content>?,
    val content_by_like: List<Content>?
) {
    companion object {

        const val LABEL_TOTAL = "total"
        const val LABEL_PAID = "subs"
        const val LABEL_FREE = "free"
    }

    /**
     * Returns the first series whose id equals the label, such as LABEL_PAID, or null when no id
     * matches or user_count is null.
     */
    fun findUserSeries(label: String) = this.user_count?.firstOrNull { it.id == label }
}
