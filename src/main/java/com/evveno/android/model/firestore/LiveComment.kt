/*
 * Holds a live comment whose fields all have defaults, so it can be built with no arguments, for
 * example when a Firestore document is mapped onto it. Comments and likes both pass through one
 * formatter. It returns styled text: a bold user name, a four-space gap, the message, and an admin
 * badge image placed in the gap when the role qualifies.
 */
package com.evveno.android.model.firestore

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import app.repository.ViewUtils
import edson.alvarez.R
import java.util.Locale

data class LiveComment(
    val text: String? = null,
    val avatarUrl: String? = null,
    val userName: String? = null,
    val userId: String? = null,
    val userRole: String? = null,
    val premium: Boolean? = null,
    val timestamp: Any? = null,
    val like: Boolean = false
) {

    /**
     * The role is upper-cased with the US locale. It matches exactly "ADMIN" or any value
     * containing "CREATOR", so "content_creator" gives true. A null role becomes empty and gives
     * false.
     */
    val isAdmin: Boolean
        get() = (userRole?.uppercase(Locale.US).orEmpty()).let {
            "ADMIN" == it || it.contains("CREATOR")
        }

    fun toFormattedComment(context: Context) =
        formatBoldUsernameAndAdminBadge(context, userName.orEmpty(), isAdmin, text.orEmpty())

    /**
     * A like reuses the comment layout, with a string resource in place of the comment text.
     */
    fun toFormattedLike(context: Context) =
        formatBoldUsernameAndAdminBadge(
            context,
            userName.orEmpty(),
            isAdmin, context.getString(R.string.user_liked_stream)
        )

    companion object {
        fun formatBoldUsernameAndAdminBadge(
            context: Context,
            boldText: String,
            showBadge: Boolean,
            messageText: String
        ): Spanned {
            // With name "Ann" and message "hi", the text is "Ann    hi" and the bold span covers
            // indices 0 to 3.
            val formatted = SpannableStringBuilder(boldText)
            formatted.append("    ").append(messageText)
            val result = SpannableString.valueOf(formatted)
            var boldedTextLength: Int = boldText.length
            result.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                boldedTextLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (showBadge) {
                val badge = ViewUtils.createImageSpan(
                    context, R.drawable.ic_admin_shifted, R.drawable.ic_admin,
                    R.dimen.badge_size
                )

                // The badge takes the second character of the gap after the user name
                boldedTextLength += 1
                // For "Ann", the start becomes 4 and the pre-increment makes the end 5, so the
                // image covers only index 4 and leaves the other three spaces as plain gap.
                result.setSpan(badge, boldedTextLength, ++boldedTextLength, Spannable.SPAN_MARK_MARK)
            }

            // Returns an immutable copy of the styled text.
            return SpannedString.valueOf(result)
        }
    }
}
