package com.evveno.android.model

import androidx.annotation.StringRes
import e.k.a.k
import edson.alvarez.R

enum class UserRole(@StringRes val prettyName: Int) {
    @k(name = "admin") ADMIN(R.string.role_admin),
    @k(name = "fan") FAN(R.string.role_fan),
    @k(name = "creator1") CREATOR1(R.string.role_creator_1),
    @k(name = "creator2") CREATOR2(R.string.role_creator_2);

    /**
     * Every role except FAN counts, so both creator roles are admins here.
     */
    fun isAdmin() = this != FAN

}
