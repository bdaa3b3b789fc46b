/*
 * Declares a Retrofit health check that sends the given token as the Authorization header.
 */
package com.bellebex.shared.core.network

import retrofit2.http.GET
import retrofit2.http.Header

/**
 * API服务接口
 */
interface ApiService {

    @GET("api/health")
    suspend fun healthCheck(@Header("Authorization") token: String): HealthResponse
}
