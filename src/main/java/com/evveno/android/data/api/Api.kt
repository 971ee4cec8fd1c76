/*
 * Builds the app's single HTTP stack once, on first access to this object. Requests through
 * `service` pass the connectivity-aware cache rule and then the bearer-token header, and fall to
 * `TokenAuthenticator` on a 401. Requests through `tokenService` use a bare client with neither.
 * Both Retrofit instances share one Moshi setup, so dates and enums decode the same way
 * everywhere. `cache` and `connectivity` come lazily from Koin, so Koin must be started before
 * `Api` is first touched.
 */
package com.evveno.android.data.api

import app.viewmodel.adapter.ApiCallAdapterFactory
import com.evveno.android.data.api.services.ApiService
import com.evveno.android.data.api.services.TokenService
import com.evveno.android.data.common.LocalDateTimeAdapter
import com.evveno.android.model.ContentType
import com.evveno.android.model.UserRole
import com.evveno.android.model.appmodel.ContentModuleType
import com.evveno.android.model.appmodel.Layout
import com.pixplicity.themeable.ColorType
import com.squareup.moshi.Moshi
import edson.alvarez.BuildConfig
import com.squareup.moshi.adapters.EnumJsonAdapter
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object Api : KoinComponent {

    private val connectivity: ConnectivityLiveData by inject()
    private val cache: Cache by inject()

    /**
     * When true, both Retrofit instances use `mockClient` instead of their real clients.
     */
    private const val USE_MOCK_API = false

    private const val BASE_SCHEME = BuildConfig.API_SCHEME
    private const val API_NAME = BuildConfig.API_HOST
    private const val API_VERSION = "api/v1/"

    /**
     * Retrofit requires a base URL ending in "/", which API_VERSION supplies.
     */
    private const val BASE_URL = "$BASE_SCHEME$API_NAME/$API_VERSION"

    private val authorizationHeaderInterceptor = AuthorizationInterceptor()

    private val okHttpClient: OkHttpClient
    private val noAuthClient: OkHttpClient
    private  val mockClient: OkHttpClient

    private val moshi: Moshi

    private val retrofit: Retrofit

    val  noAuthRetrofit: Retrofit

    val service: ApiService

    val tokenService:TokenService

    /**
     * The fields are assigned in this order because each Retrofit instance needs its client and
     * `moshi` to exist first.
     */
    init {
        val logger = HttpLoggingInterceptor()
        logger.level = HttpLoggingInterceptor.Level.BODY

        // While offline, allow cached responses up to a week old
        val cacheInterceptor = Interceptor {
            var request = it.request()

            // A null connectivity value counts as online here, since only the exact Disconnected
            // state switches to cache-only.
            request = if (connectivity.value != ConnectivityState.Disconnected)
                // Online responses may be served from the cache for at most 5 seconds.
                request.newBuilder().header("Cache-Control", "public, max-age=5").build()
            else
                request.newBuilder()
                    .header(
                        "Cache-Control",
                        "public, only-if-cached, max-stale=" + TimeUnit.DAYS.toSeconds(7)
                    )
                    .build()

            // Offline with nothing cached, OkHttp answers with a 504 instead of going to the
            // network.
            it.proceed(request)
        }

        val builder = OkHttpClient.Builder()
        builder.cache(cache)
        // Interceptors run in the order added, so the cache header is set before the token header
        // is added.
        builder.addInterceptor(cacheInterceptor)
        builder.addInterceptor(authorizationHeaderInterceptor)
        // OkHttp consults the authenticator only after a 401 response.
        builder.authenticator(TokenAuthenticator())
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(1, TimeUnit.MINUTES)
        okHttpClient = builder.build()

        // This client has no cache, interceptors or authenticator, so token requests never carry
        // the stored token or trigger the 401 retry path.
        val builderAuthless = OkHttpClient.Builder()
        builderAuthless.connectTimeout(15, TimeUnit.SECONDS)
        builderAuthless.readTimeout(1, TimeUnit.MINUTES)
        noAuthClient = builderAuthless.build()

        //mockclient
        val mock = MockInterceptor()
        // Only this client logs full bodies, and it answers through `MockInterceptor` after the
        // cache rule.
        mockClient = OkHttpClient.Builder()
                .cache(cache).addInterceptor(cacheInterceptor)
                .addInterceptor(logger)
                .addInterceptor(mock)
                .build()

        val formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
        val dateTimeAdapter = LocalDateTimeAdapter(formatter)
        // Unknown enum strings decode to the given fallback instead of failing the whole response,
        // e.g. an unrecognised layout becomes Layout.SINGLE.
        moshi = Moshi.Builder()
            .add(LocalDateTime::class.java, dateTimeAdapter)
            .add(Layout::class.java, EnumJsonAdapter.create(Layout::class.java)
                .withUnknownFallback(Layout.SINGLE))
            .add(ContentModuleType::class.java, EnumJsonAdapter.create(ContentModuleType::class.java)
                .withUnknownFallback(ContentModuleType.POST))
            .add(UserRole::class.java, EnumJsonAdapter.create(UserRole::class.java)
                .withUnknownFallback(UserRole.FAN))
            .add(ColorType::class.java, EnumJsonAdapter.create(ColorType::class.java)
                .withUnknownFallback(ColorType.HIGHLIGHT))
            .add(ContentType::class.java, EnumJsonAdapter.create(ContentType::class.java)
                .withUnknownFallback(ContentType.UNKNOWN))
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(if (USE_MOCK_API) mockClient else okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .build()


        noAuthRetrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(if (USE_MOCK_API) mockClient else noAuthClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .build()

        // Only `service` goes through `retrofit`, so only its calls get token headers and 401
        // handling.
        service = retrofit.create(ApiService::class.java)
        tokenService = noAuthRetrofit.create(TokenService::class.java)
    }

}
