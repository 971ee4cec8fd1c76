/*
 * Carries one comment on a feed item, with created_at mapped to createdAt, and makes it
 * Parcelable. The user is written inline between id and text through its own writeToParcel.
 */
package com.evveno.android.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class FeedContentComment(val id: Int, val user: User, val text: String, @field:Json(name = "created_at") val createdAt: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        user.writeToParcel(parcel, 0)
        parcel.writeString(text)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedContentComment> = object : Parcelable.Creator<FeedContentComment> {
            override fun createFromParcel(parcel: Parcel): FeedContentComment {
                // The reads must follow the write order: id, then the user through User.CREATOR at
                // the same point, then text and createdAt. Either string throws if it reads back
                // as null.
                return FeedContentComment(
                        parcel.readInt(),
                        User.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FeedContentComment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
