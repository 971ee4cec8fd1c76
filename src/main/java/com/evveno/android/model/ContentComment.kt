/*
 * Holds one comment on a content item as Moshi decodes it from snake_case JSON fields, with its
 * replies nested recursively in subComments. It also implements Parcelable by hand. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order, so a field
 * added to one must be added to the other at the same position.
 */
package com.evveno.android.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class ContentComment(
    val id: Int,
    val user: User,
    @field:Json(name = "children") val subComments: List<ContentComment>,
    @field:Json(name = "children_count") val subCommentsCount: Long,
    @field:Json(name = "likes_count") val likesCount: Long?,
    @field:Json(name = "liked_by_me") val likedByMe: Boolean,
    val text: String,
    @field:Json(name = "created_at") val createdAt: String,
    @field:Json(name = "content") val contentId: Int?,
    @field:Json(name = "parent") val parentCommentId: Int?,
    @field:Json(name = "hidden") var hidden: Boolean?,
) : Parcelable {

    //for pagination
    var isLoadingSubComments = false
    /**
     * These two fields sit outside the primary constructor, so equals, hashCode and copy ignore
     * them and they are not written to the parcel. After a parcel round trip they reset to false
     * and null.
     */
    var nextSubCommentsUri: String? = null

    /**
     * A null hidden flag counts as visible.
     */
    val isHidden get() = hidden ?: false

    fun visibilityToAlpha(): Float {
        return if (isHidden) 0.5F else 1.0F
    }

    /**
     * Nullable fields arrive as an int flag followed by the value. A 0 flag yields null and no
     * value is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        User.CREATOR.createFromParcel(parcel),
        ArrayList<ContentComment>().let { list ->
            val size = parcel.readInt()
            // Each reply is read through this same constructor, so nested replies of any depth are
            // rebuilt.
            repeat(size) {
                list.add(ContentComment(parcel))
            }
            list
        },
        parcel.readLong(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        user.writeToParcel(parcel, 0)
        parcel.writeInt(subComments.size)
        subComments.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeLong(subCommentsCount)
        likesCount?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (likedByMe) 1 else 0)
        parcel.writeString(text)
        parcel.writeString(createdAt)
        contentId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parentCommentId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        hidden?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentComment> {
        override fun createFromParcel(parcel: Parcel): ContentComment {
            return ContentComment(parcel)
        }

        override fun newArray(size: Int): Array<ContentComment?> {
            return arrayOfNulls(size)
        }
    }
}
