package com.evveno.android.data.api

import com.squareup.moshi.Moshi
import edson.alvarez.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The Galdalio video service: which links name one of its broadcasts (resolved through its CDN before playing). */
object GaldalioApi {
    val URL_MATCH = Regex("https?://[^\\s?#]*/galdalio/broadcasts/[^/?#\\s]+/?")

    /** The video service's base address (a setting of the build). */
    private const val BASE_URL = BuildConfig.STANDIN_URL + "galdalio/"

    enum class UploadFileType { video, image }

    /** What the service keeps with an upload or a broadcast (sent as Base64 JSON): the content item it makes. */
    data class GaldalioCustomData(
        val userId: String,
        val contentType: String,
        val caption: String?,
        val visibleOnMainPage: String,
        val enableLikes: String,
        val enableShares: String,
        val enableComments: String,
        val premium: String,
        val showNotification: String,
        val menuId: String?,
        val notificationTitle: String?,
        val notificationBody: String?
    )

    data class UploadTicket(val fileUploadUrl: String)

    interface Service {
        /**
         * Sent form-encoded, with customData passed as a single string field.
         */
        @FormUrlEncoded
        @POST("uploadTickets")
        suspend fun getUploadTicket(
            @Field("type") type: UploadFileType,
            @Field("filename") filename: String,
            @Field("buid") buid: String,
            @Field("purpose") purpose: String,
            @Field("customData") customData: String
        ): UploadTicket
    }

    /**
     * Built once, when the object is first used.
     */
    val service: Service = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
        .build()
        .create(Service::class.java)
}
