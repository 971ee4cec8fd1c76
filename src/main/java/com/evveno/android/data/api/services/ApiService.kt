/*
 * Declares the Retrofit endpoints for content, comments, likes, profiles, devices, menu pages,
 * subscriptions and analytics, with paths relative to the service's base URL. There are three
 * return styles. LiveData of ResourceCall needs a call adapter able to produce that type, a plain
 * Call is run by the caller with execute or enqueue, and the one suspend function returns the body
 * directly. Several list endpoints come in pairs: one method builds the first request from query
 * parameters, and an @Url overload takes a complete URL for later requests.
 */
package com.evveno.android.data.api.services

import androidx.lifecycle.LiveData

import com.evveno.android.data.api.LoginRequest
import com.evveno.android.data.api.NewContent
import com.evveno.android.data.api.NewProfileRequest
import com.evveno.android.data.api.PostCommentRequest
import com.evveno.android.data.api.RegisterDevice
import com.evveno.android.data.api.SocialSignInResponseRequest
import com.evveno.android.data.api.UpdateContent
import com.evveno.android.data.api.VerifyPurchaseRequest
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment
import com.evveno.android.model.ContentCommentsResponse
import com.evveno.android.model.ContentLikesResponse
import com.evveno.android.model.ContentResponse
import com.evveno.android.model.MenuOption
import com.evveno.android.model.Profile
import com.evveno.android.model.ProfilesResponse
import com.evveno.android.model.appmodel.AppModel
import com.evveno.android.model.stats.Stats
import com.evveno.android.model.tokens.ChatTokenResponse
import com.evveno.android.model.tokens.TokenExchangeResponse

import com.evveno.android.data.common.ResourceCall

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    /**
     * The id is a String here while the like endpoint takes an Int; either way Retrofit puts its
     * toString into the path.
     */
    @DELETE("contents/{id}/")
    fun deleteContent(@Path("id") contentId: String): LiveData<ResourceCall<Any>>

    /**
     * The same endpoint as favoriteItemCall.
     */
    @POST("contents/{id}/like/")
    fun favoriteItem(@Path("id") contentId: Int): LiveData<ResourceCall<Any>>

    /**
     * Returns a raw Call, so unlike favoriteItem the caller decides whether to run it
     * synchronously or enqueue it.
     */
    @POST("contents/{id}/like/")
    fun favoriteItemCall(@Path("id") contentId: Int): Call<Any>

    @POST("auth/social/")
    fun socialSignIn(@Body request: SocialSignInResponseRequest): LiveData<ResourceCall<TokenExchangeResponse>>

    @POST("auth/user/login/")
    fun emailSignIn(@Body request: LoginRequest): LiveData<ResourceCall<Any>>

    @POST("auth/user/register/")
    fun registerUser(@Body request: NewProfileRequest): LiveData<ResourceCall<Profile>>

    @POST("contents/")
    fun postContent(@Body request: NewContent): LiveData<ResourceCall<Any>>

    /**
     * Same endpoint as registerDeviceCall, but this method returns the plain Call and
     * registerDeviceCall returns LiveData.
     */
    @POST("devices/")
    fun registerDevice(@Body data: RegisterDevice): Call<Any>

    @POST("devices/")
    fun registerDeviceCall(@Body request: RegisterDevice): LiveData<ResourceCall<Any>>

    @PATCH("contents/{id}/")
    fun updateContent(@Path("id") id: Int, @Body request: UpdateContent): LiveData<ResourceCall<Any>>

    /**
     * mainFeed has a default but is followed by limit, so a caller skipping mainFeed must pass
     * limit by name, e.g. getInitialMainContent(appId, limit = 20).
     */
    @GET("contents/")
    fun getInitialMainContent(
        @Query("app") applicationId: String,
        @Query("main_feed") mainFeed: String = "true",
        @Query("limit") limit: Int
    ): Call<ContentResponse>

    @GET
    fun getContent(@Url url: String): Call<ContentResponse>

    @GET("contents/")
    fun getInitialContent(
        @Query("page") pageId: Int,
        @Query("app") applicationId: String,
        @Query("limit") limit: Int
    ): Call<ContentResponse>

    @GET("contents/")
    fun getModuleContent(
        @Query("start_from") firstItem: Int,
        @Query("type") contentType: String,
        @Query("app") applicationId: String,
        @Query("limit") limit: Int
    ): Call<ContentResponse>

    @GET("contents/{id}/")
    fun getSingleContent(@Path("id") id: Int): LiveData<ResourceCall<Content>>

    /**
     * A null contentId drops the content parameter from the query instead of sending an empty
     * value.
     */
    @GET("comments/")
    fun getInitialContentComments(
        @Query("content") contentId: Int?,
        @Query("limit") limit: Int
    ): Call<ContentCommentsResponse>

    @GET("comments/{id}/")
    fun getSingleComment(@Path("id") commentId: Int): LiveData<ResourceCall<ContentComment>>

    @GET
    fun getContentComments(
        @Url url: String
    ): Call<ContentCommentsResponse>

    @GET("comments/")
    fun getSubComments(
        @Query("parent") parentId: Int?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 25
    ): LiveData<ResourceCall<ContentCommentsResponse>>

    @GET
    fun getSubComments(
        @Url url: String
    ): LiveData<ResourceCall<ContentCommentsResponse>>

    /**
     * Declared as a property, so every read of pushToken goes through the Retrofit proxy and
     * yields a new request.
     */
    @get:GET("auth/user/chat-token/")
    val pushToken: LiveData<ResourceCall<ChatTokenResponse>>

    @GET("applications/{id}/")
    fun getAppModel(@Path("id") appFetchId: String): LiveData<ResourceCall<AppModel>>

    /**
     * The no-argument form calls user-profile/ without an id, while the overload below fetches
     * users/{id}/.
     */
    @GET("user-profile/")
    fun getProfile(): LiveData<ResourceCall<Profile>>

    @GET("users/{id}/")
    fun getProfile(@Path("id") userUuId: String): LiveData<ResourceCall<Profile>>

    @PATCH("user-profile/")
    fun updateProfile(@Body request: NewProfileRequest): LiveData<ResourceCall<Profile>>

    /**
     * Shares the PATCH endpoint with updateProfile but sends a prebuilt RequestBody as is, so the
     * body's own content type goes on the wire, for example multipart, rather than a converted
     * object.
     */
    @PATCH("user-profile/")
    fun uploadProfilePhoto(@Body profilePhoto: RequestBody): LiveData<ResourceCall<Any>>

    @GET("users/chat-profile")
    fun getProfiles(@Query("id") ids: String): LiveData<ResourceCall<ProfilesResponse>>

    @DELETE("devices/{id}/")
    fun removeDeviceId(@Path("id") registrationId: String): Call<Any>

    /**
     * As a suspend function it returns the decoded body directly and throws an HttpException for a
     * non-2xx response, rather than wrapping the result.
     */
    @GET("application-pages/{id}/")
    suspend fun getMenuPage(@Path("id") id: Int): MenuOption

    @POST("subscriptions/")
    fun verifyPurchase(@Body request: VerifyPurchaseRequest): Call<Profile>

    // -------------- Comments --------------
    @POST("comments/")
    fun postComment(@Body postCommentRequest: PostCommentRequest): LiveData<ResourceCall<ContentComment>>

    @POST("comments/{commentId}/hide/")
    fun deleteComment(@Path("commentId") commentId: String): LiveData<ResourceCall<Any>>

    /**
     * Same hide endpoint as deleteComment, with the parent comment id added as a query parameter.
     */
    @POST("comments/{commentId}/hide/")
    fun deleteSubcomment(@Path("commentId") commentId: String, @Query("parent") parentId: Int): LiveData<ResourceCall<Any>>

    @POST("comments/{id}/like/")
    fun commentLiked(@Path("id") commentId: Int): Call<Any>

    @POST("contents/{id}/share/")
    fun itemShared(@Path("id") contentId: Int): Call<Any>

    @POST("contents/{id}/view/")
    fun itemViewed(@Path("id") contentId: Int): Call<Any>

    @GET("analytics")
    fun getStatistics(
        @Query("app") applicationId: String = "YOUR_APP_ID",
        @Query("from_date") fromDate: String,
        @Query("to_date") toDate: String
    ): LiveData<ResourceCall<Stats>>

    @GET("contents/{id}/likes")
    fun getContentLikes(
        @Path("id") contentId: Int,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int
    ): Call<ContentLikesResponse>

    @GET
    fun getContentLikes(
        @Url url: String
    ): Call<ContentLikesResponse>
}
