/*
 * Holds a user profile parsed from JSON with Moshi and passes it between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order and with the same encodings, because the parcel carries no field names. CREATOR rebuilds
 * instances through that constructor.
 */
package com.evveno.android.model

import android.os.Parcel
import android.os.Parcelable
import app.repository.ViewUtils
import com.squareup.moshi.Json

data class Profile(
    @field:Json(name = "id") val id: String,
    @field:Json(name = "email") val email: String,
    @field:Json(name = "username") val username: String?,
    @field:Json(name = "fullname") val fullname: String?,
    @field:Json(name = "gender") val gender: String?,
    @field:Json(name = "date_of_birth") val birthDate: String?,
    @field:Json(name = "description") val description: String,
    @field:Json(name = "country") val country: String?,
    @field:Json(name = "phone") val phone: String?,
    @field:Json(name = "role") val role: UserRole,
    @field:Json(name = "created_at") val createdAt: String,
    @field:Json(name = "updated_at") val updatedAt: String,
    @field:Json(name = "comments_count") val commentsCount: Int,
    @field:Json(name = "likes_on_comments_count") val likesOnComments: Int,
    @field:Json(name = "picture") val imageUrl: String?,
    @field:Json(name = "is_active") val isActive: Boolean,
    @field:Json(name = "is_premium") var isPremium: Boolean?
) : Parcelable {


    /**
     * Returns the first character of username, else of fullname, not a URL; an empty name counts
     * as missing.
     */
    fun getGeneratedIconUrl(): String? =
        username?.firstOrNull()?.toString() ?: fullname?.firstOrNull()?.toString()
    /**
     * A stored picture goes through ViewUtils.resolveUrl; if there is no picture, or that call
     * returns null, the name initial from getGeneratedIconUrl is returned instead.
     */
    fun getIconUrl(): String? = imageUrl?.let { ViewUtils.resolveUrl(it) } ?: getGeneratedIconUrl()

    // Parcelable implementation

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable strings are written as they are; on reading, !! is applied only to fields that
        // are non-null here, so a null there throws.
        parcel.writeString(id)
        parcel.writeString(email)
        parcel.writeString(username)
        parcel.writeString(fullname)
        parcel.writeString(gender)
        parcel.writeString(birthDate)
        parcel.writeString(description)
        parcel.writeString(country)
        parcel.writeString(phone)
        // The role is stored by its enum name, and valueOf throws for a name with no matching
        // constant.
        parcel.writeString(role.name)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeInt(commentsCount)
        parcel.writeInt(likesOnComments)
        parcel.writeString(imageUrl)
        parcel.writeInt(if (isActive) 1 else 0)
        // The nullable Boolean takes two ints: a presence flag, then the value only when it is
        // present. Null writes 0, true writes 1,1 and false writes 1,0.
        parcel.writeInt(isPremium?.let { 1 } ?: 0)
        isPremium?.let { parcel.writeInt(if (it) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        email = parcel.readString()!!,
        username = parcel.readString(),
        fullname = parcel.readString(),
        gender = parcel.readString(),
        birthDate = parcel.readString(),
        description = parcel.readString()!!,
        country = parcel.readString(),
        phone = parcel.readString(),
        role = UserRole.valueOf(parcel.readString()!!),
        createdAt = parcel.readString()!!,
        updatedAt = parcel.readString()!!,
        commentsCount = parcel.readInt(),
        likesOnComments = parcel.readInt(),
        imageUrl = parcel.readString(),
        isActive = parcel.readInt() != 0 ,
        isPremium = if (parcel.readInt() != 0) {
            // This is read only when the presence flag was non-zero, matching the second writeInt
            // in writeToParcel.
            parcel.readInt() != 0   // read isPremium value
        } else null
    )

    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(source: Parcel): Profile {
            return Profile(source)
        }

        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }

    }
}
