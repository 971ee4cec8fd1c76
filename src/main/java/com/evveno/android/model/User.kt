/*
 * Holds a user that Moshi decodes from JSON and that can also travel through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order: id, username,
 * imageUrl, role, then the premium flag.
 */
package com.evveno.android.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class User(
        @field:Json(name = "id")
        val id: String,
        @field:Json(name = "username")
        val username: String?,
        @field:Json(name = "picture")
        val imageUrl: String,
        @field:Json(name = "role")
        val role: UserRole,
        @field:Json(name = "is_premium")
        val isPremium: Boolean?
) : Parcelable {

    /**
     * Role is written as its constant name so createFromParcel can restore it with valueOf.
     * isPremium true writes 1 then 1, false writes 1 then 0, and null writes a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(username)
        parcel.writeString(imageUrl)
        parcel.writeString(role.name)
        // Nullable boolean: a presence marker, followed by the value only when present
        if (isPremium != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isPremium) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(source: Parcel): User {
            // Reads in write order; the !! on id, imageUrl and role throws if a null string comes
            // back, and a second int is read only after a nonzero marker.
            return User(
                    id = source.readString()!!,
                    username = source.readString(),
                    imageUrl = source.readString()!!,
                    role = UserRole.valueOf(source.readString()!!),
                    isPremium = if (source.readInt() != 0) source.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls<User>(size)
        }
    }
}
