/*
 * Builds display text for a comment: the username in bold, then a run of spaces, then the comment
 * text, returned as an immutable Spanned. The ContentComment variant also places an admin badge
 * span inside the gap when the author's role is admin.
 */
@file:JvmName("ContentCommentKt")

package com.evveno.android.model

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

fun FeedContentComment.toFormattedComment(): Spanned {
    // A missing username becomes one space, so the bold span still covers one character.
    val username = this.user.username ?: " "

    val sBuilder = SpannableStringBuilder(username)
    sBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, sBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    sBuilder.append("   ")
    sBuilder.append(this.text)

    return SpannedString.valueOf(sBuilder)
}


fun ContentComment.toFormattedComment(context: Context): Spanned {
    var line = this.user.username ?: " "
    line += "    " + this.text
    val spannable = SpannableString(line)
    // length of the bold name part; the badge goes right after it
    val nameLength = this.user.username?.length ?: 1
    spannable.setSpan(
        StyleSpan(Typeface.BOLD), 0,
        nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    if (this.user.role.isAdmin()) {
        val icon = ViewUtils.badgeIcon(
            context,
            R.drawable.ic_admin_shifted,
            R.drawable.ic_admin,
            R.dimen.badge_size
        )
        // With username "ann" the line is "ann    hi", and the badge covers index 4, the second
        // separator space.
        spannable.setSpan(icon, nameLength + 1, nameLength + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return SpannedString.valueOf(spannable)
}
