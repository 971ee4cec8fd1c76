/*
 * Two availability values, premium and free, named in lowercase.
 */
package com.evveno.android.model

enum class UserStatusAvailability {
    premium,
    free
}
