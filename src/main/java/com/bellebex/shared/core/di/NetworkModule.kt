/*
 * Builds the app-wide networking chain: the base URL and Moshi feed one Retrofit, whose OkHttp
 * client adds the stored token to each request, and every API interface comes from that Retrofit.
 * Three APIs can be served by mock implementations instead, chosen by the useMock flag, which is
 * fixed at false here. Everything except the base URL and the flag is a singleton, so one client
 * and one Retrofit serve the whole app.
 */
package com.bellebex.shared.core.di

import android.util.Log
import com.bellebex.schoolbus.driver.BuildConfig
import com.bellebex.shared.core.auth.TokenManager
import com.bellebex.shared.core.network.AuthApi
import com.bellebex.shared.core.network.CheckInApi
import com.bellebex.shared.core.network.InspectApi
import com.bellebex.shared.core.network.LocationApi
import com.bellebex.shared.core.network.MockCheckInApi
import com.bellebex.shared.core.network.MockLocationApi
import com.bellebex.shared.core.network.MockTaskApi
import com.bellebex.shared.core.network.ProfileApi
import com.bellebex.shared.core.network.StationApi
import com.bellebex.shared.core.network.StudentApi
import com.bellebex.shared.core.network.TaskApi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Network graph of the shared core: one OkHttp client that sends the stored token, one Retrofit
 * on the base URL, and the API interfaces.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** Java system property that points the base URL elsewhere, e.g. at a local backend. */
    const val BASE_URL_PROPERTY = "schoolbus.baseUrl"

    /**
     * Because this returns false, every mock branch below resolves to the Retrofit implementation.
     */
    @Provides
    @Named("useMock")
    fun provideUseMock(): Boolean = false

    /**
     * The system property wins over the built-in URL. Retrofit is a singleton and reads the URL
     * once when it is built, so changing the property afterwards does not affect an existing
     * Retrofit. Retrofit also rejects a base URL that does not end in "/".
     */
    @Provides
    fun provideBaseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: BuildConfig.BASE_URL

    /**
     * The Unit adapter is added before KotlinJsonAdapterFactory because Moshi consults adapters in
     * the order they were added.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder()
        // Moshi has no adapter of its own for kotlin.Unit, which AuthApi.sendSmsCode's envelope carries.
        .add(Unit::class.java, object : JsonAdapter<Unit>() {
            // skipValue consumes whatever the JSON holds at that spot, so any value, whether null,
            // a number or an object, reads as Unit.
            override fun fromJson(reader: JsonReader) = reader.skipValue()
            override fun toJson(writer: JsonWriter, value: Unit?) { writer.nullValue() }
        })
        .add(KotlinJsonAdapterFactory()).build()

    /** Sends the current token as a bearer token; requests go out unchanged without one. */
    @Provides
    @Singleton
    fun provideAuthInterceptor(tokenManager: TokenManager): Interceptor = Interceptor { chain ->
        val token = tokenManager.getToken()
        // The token is read on every request, so a token saved after login applies at once and a
        // cleared one stops being sent. header() replaces any Authorization header the request
        // already carries.
        val request = if (token.isNullOrBlank()) chain.request()
        else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        chain.proceed(request)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: Interceptor, @Named("isDebug") isDebug: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        // The logging interceptor is added after the auth one, so it runs inside it. It logs only
        // the method, URL and status code, and logs nothing when the call throws.
        if (isDebug) {
            builder.addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                Log.d("Network", "${chain.request().method} ${chain.request().url} -> ${response.code}")
                response
            }
        }
        return builder.build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(baseUrl: String, okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    @Singleton
    fun provideProfileApi(retrofit: Retrofit): ProfileApi = retrofit.create(ProfileApi::class.java)

    @Provides
    @Singleton
    fun provideStudentApi(retrofit: Retrofit): StudentApi = retrofit.create(StudentApi::class.java)

    @Provides
    @Singleton
    fun provideInspectApi(retrofit: Retrofit): InspectApi = retrofit.create(InspectApi::class.java)

    @Provides
    @Singleton
    fun provideStationApi(retrofit: Retrofit): StationApi = retrofit.create(StationApi::class.java)

    /**
     * The mock is a plain parameter rather than a provider, so it is constructed even when the
     * Retrofit implementation is chosen.
     */
    @Provides
    @Singleton
    fun provideCheckInApi(retrofit: Retrofit, mockApi: MockCheckInApi, @Named("useMock") useMock: Boolean): CheckInApi =
        if (useMock) mockApi else retrofit.create(CheckInApi::class.java)

    @Provides
    @Singleton
    fun provideLocationApi(retrofit: Retrofit, mockApi: MockLocationApi, @Named("useMock") useMock: Boolean): LocationApi =
        if (useMock) mockApi else retrofit.create(LocationApi::class.java)

    @Provides
    @Singleton
    fun provideTaskApi(retrofit: Retrofit, mockTaskApi: MockTaskApi, @Named("useMock") useMock: Boolean): TaskApi =
        if (useMock) mockTaskApi else retrofit.create(TaskApi::class.java)
}
