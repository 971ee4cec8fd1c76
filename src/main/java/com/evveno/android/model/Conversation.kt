/*
 * Holds one conversation summary that Moshi parses from JSON, with each property bound to a
 * snake_case key, and passes it between Android components through a Parcel. writeToParcel writes
 * the seven fields in declaration order, and CREATOR reads them back in that same order, so the
 * two must change together.
 */
package com.evveno.android.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Conversation(@field:Json(name = "id") val id: String,
                        @field:Json(name = "has_unread_messages") val hasUnreadMessages: Boolean,
                        @field:Json(name = "last_comment_timestamp") val timestamp: Long,
                        @field:Json(name = "last_comment") val lastComment: String,
                        @field:Json(name = "user_photo_url") val userPhotoUrl: String,
                        @field:Json(name = "user_id") val userId: String,
                        @field:Json(name = "user_display_name") val userDisplayName: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Conversation> = object : Parcelable.Creator<Conversation> {
            override fun createFromParcel(parcel: Parcel): Conversation {
                // Each readString result is forced non-null with !!, so a parcel holding a null
                // for any of these strings throws here instead of producing a Conversation.
                return Conversation(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Conversation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The flag is stored as an int, 1 or 0, and createFromParcel reads any nonzero value back
        // as true.
        parcel.writeInt(if (hasUnreadMessages) 1 else 0)
        parcel.writeLong(timestamp)
        parcel.writeString(lastComment)
        parcel.writeString(userPhotoUrl)
        parcel.writeString(userId)
        parcel.writeString(userDisplayName)
    }

    override fun describeContents(): Int {
        return 0
    }
}
