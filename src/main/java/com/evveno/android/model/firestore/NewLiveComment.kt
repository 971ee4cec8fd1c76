/*
 * Holds one live comment or like entry, with its author's name, avatar, id, role and timestamp.
 */
package com.evveno.android.model.firestore

import com.evveno.android.model.UserRole

data class NewLiveComment(
    val text: String?,
    val avatarUrl: String,
    val userName: String,
    val userId: String,
    val userRole: UserRole,
    val timestamp: Any,
    val isLike: Boolean,
    val isPremium: Boolean,
)
