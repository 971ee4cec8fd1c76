/*
 * Content is a feed item decoded from JSON through Moshi's @Json field names and copied across
 * Android components by hand-written Parcel code. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in exactly the same order, because a Parcel is read back sequentially with no
 * field names. Booleans are stored as 1 or 0 ints, and each nullable number is preceded by a 1 or
 * 0 presence int. The comment list is stored as its size followed by each FeedContentComment's own
 * parcel form. Small helpers pick a browser or video link and classify the content type.
 */
package com.evveno.android.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Content(
        val id: Int,
        val type: ContentType,
        @field:Json(name = "created_at") val createdAt: String,
        @field:Json(name = "updated_at") val updatedAt: String,
        @field:Json(name = "preview_link") val preview: String?,
        @field:Json(name = "content_description") val contentDescription: String?,
        @field:Json(name = "merchandise_caption") val merchandiseCaption: String?,
        @field:Json(name = "height") val height: Int?,
        @field:Json(name = "width") val width: Int?,
        @field:Json(name = "button_text") val buttonText: String?,
        @field:Json(name = "price") val price: String?,
        @field:Json(name = "link") val link: String?,
        @field:Json(name = "alt_link") val alt_link: String?,

        @field:Json(name = "comments_enabled") val commentsEnabled: Boolean,
        @field:Json(name = "likes_enabled") val likesEnabled: Boolean,
        @field:Json(name = "shares_enabled") val sharesEnabled: Boolean,
        @field:Json(name = "last_comments") val lastCommentsList: List<FeedContentComment>,
        @field:Json(name = "main_feed") val mainFeed: Boolean,
        @field:Json(name = "comments_count") val commentsCount: Long,
        @field:Json(name = "likes_count") val likesCount: Long?,
        @field:Json(name = "shares_count") val sharesCount: Long?,
        @field:Json(name = "views_count") val viewsCount: Long?,
        val freeMillis: Long?,

        @field:Json(name = "is_premium") val premium: Boolean,
        @field:Json(name = "premium_blur") val premium_timeout: Int?,

        @field:Json(name = "allow_advertisement") val allowAd: Boolean,

        @field:Json(name = "liked_by_me") val likedByMe: Boolean = false,

        @field:Json(name = "song_title") val songTitle: String? = null,
        @field:Json(name = "song_artist") val songArtist: String? = null
) : Parcelable {

    // A null preview falls back to contentDescription, but an empty preview string is still
    // returned as it is.
    fun getBrowserLink() : String? = this.preview ?: this.contentDescription
    // alt_link is used only when it is both non-null and non-empty. For example, alt_link "" with
    // link "v.mp4" returns "v.mp4".
    fun getVideoLink() : String? = if (!this.alt_link.isNullOrEmpty()) this.alt_link else this.link

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type.name)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(preview)
        parcel.writeString(contentDescription)
        parcel.writeString(merchandiseCaption)
        // When height is non-null, the writer emits a 1 followed by the value; when it is null, it
        // emits only a 0. createFromParcel reads that flag before deciding whether to read the
        // value.
        height?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        width?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(buttonText)
        parcel.writeString(price)
        parcel.writeString(link)
        parcel.writeString(alt_link)

        parcel.writeInt(if (commentsEnabled) 1 else 0)
        parcel.writeInt(if (likesEnabled) 1 else 0)
        parcel.writeInt(if (sharesEnabled) 1 else 0)

        // The size is written first so the reader knows how many comment entries follow.
        parcel.writeInt(lastCommentsList.size)
        // Each comment is written inline into the same parcel with flags 0, so its layout becomes
        // part of this one.
        lastCommentsList.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(if (mainFeed) 1 else 0)
        parcel.writeLong(commentsCount)

        likesCount?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        sharesCount?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        viewsCount?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        // freeMillis uses the same presence-flag layout even though it has no JSON name.
        freeMillis?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        parcel.writeInt(if (premium) 1 else 0)

        premium_timeout?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeInt(if (allowAd) 1 else 0)

        // likedByMe is written as a plain int, so it never carries a presence flag, unlike
        // premium_timeout above.
        parcel.writeInt(if (likedByMe) 1 else 0)

        // These strings are the last fields written, and the reader must also read them last.
        parcel.writeString(songTitle)
        parcel.writeString(songArtist)
    }

    // No file descriptors are written, so this returns 0.
    override fun describeContents() = 0

    // This is true only for a positive timeout. For example, 5 gives true, while 0, -1 or null
    // give false.
    fun hasBlurTimeout() : Boolean = premium_timeout != null && premium_timeout > 0
    // ARCHIVED and LIVE count as video types alongside VIDEO.
    fun isVideoType() : Boolean = type == ContentType.VIDEO || type == ContentType.ARCHIVED || type == ContentType.LIVE

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = object : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                val id = parcel.readInt()
                // The enum is stored by name. valueOf throws if the stored name does not match any
                // ContentType constant.
                val type = ContentType.valueOf(parcel.readString())
                val createdAt = parcel.readString()
                val updatedAt = parcel.readString()
                val preview = parcel.readString()
                val contentDescription = parcel.readString()
                val merchandiseCaption = parcel.readString()
                // The presence flag is read first; a 0 yields null without consuming a value.
                val height = if (parcel.readInt() != 0) parcel.readInt() else null
                val width = if (parcel.readInt() != 0) parcel.readInt() else null
                val buttonText = parcel.readString()
                val price = parcel.readString()
                val link = parcel.readString()
                val altLink = parcel.readString()

                val commentsEnabled = parcel.readInt() != 0
                val likesEnabled = parcel.readInt() != 0
                val sharesEnabled = parcel.readInt() != 0

                // The list is presized to the written count, and the loop decrements that count
                // down to zero, reading one comment per pass.
                var remaining = parcel.readInt()
                val lastComments: ArrayList<FeedContentComment> = ArrayList(remaining)
                while (remaining != 0) {
                    lastComments.add(FeedContentComment.CREATOR.createFromParcel(parcel))
                    remaining--
                }

                val mainFeed = parcel.readInt() != 0
                val commentsCount = parcel.readLong()
                val likesCount = if (parcel.readInt() != 0) parcel.readLong() else null
                val sharesCount = if (parcel.readInt() != 0) parcel.readLong() else null
                val viewsCount = if (parcel.readInt() != 0) parcel.readLong() else null
                val freeMillis = if (parcel.readInt() != 0) parcel.readLong() else null

                val premium = parcel.readInt() != 0
                val premiumTimeout = if (parcel.readInt() != 0) parcel.readInt() else null
                val allowAd = parcel.readInt() != 0
                val likedByMe = parcel.readInt() != 0

                val songTitle = parcel.readString()
                val songArtist = parcel.readString()

                // The arguments are positional and follow the constructor's parameter order.
                // altLink fills alt_link and premiumTimeout fills premium_timeout.
                return Content(id, type, createdAt, updatedAt, preview, contentDescription, merchandiseCaption, height, width, buttonText, price, link, altLink, commentsEnabled, likesEnabled, sharesEnabled, lastComments, mainFeed, commentsCount, likesCount, sharesCount, viewsCount, freeMillis, premium, premiumTimeout, allowAd, likedByMe, songTitle, songArtist)
            }

            override fun newArray(size: Int): Array<Content?> {
                // newArray returns an array of the requested size filled with nulls, as
                // Parcelable.Creator requires.
                return arrayOfNulls(size)
            }

        }
    }
}
