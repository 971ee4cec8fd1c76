/*
 * Declares the Retrofit token endpoints plus a promos lookup. Refresh is declared twice on the
 * same path: refreshSync returns a Call the caller can execute on its own thread, and refresh
 * wraps the result in LiveData of ResourceCall.
 */
package com.evveno.android.data.api.services

import androidx.lifecycle.LiveData

import com.evveno.android.data.api.TokenExchangeRequest
import com.evveno.android.data.api.TokenRefreshRequest
import com.evveno.android.model.PromoResponse
import com.evveno.android.model.tokens.TokenExchangeResponse
import com.evveno.android.model.tokens.TokenRefreshResponse

import com.evveno.android.data.common.ResourceCall

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TokenService {

    /**
     * Exchange is offered only as LiveData, so its result is observed rather than awaited.
     */
    @POST("auth/token/exchange/")
    fun exchange(@Body request: TokenExchangeRequest): LiveData<ResourceCall<TokenExchangeResponse>>

    @POST("auth/token/refresh/")
    fun refreshSync(@Body request: TokenRefreshRequest): Call<TokenRefreshResponse>

    @POST("auth/token/refresh/")
    fun refresh(@Body request: TokenRefreshRequest): LiveData<ResourceCall<TokenRefreshResponse>>

    @GET("promos/{id}/")
    fun getPromos(@Path("id") appId: String): LiveData<ResourceCall<PromoResponse>>
}
