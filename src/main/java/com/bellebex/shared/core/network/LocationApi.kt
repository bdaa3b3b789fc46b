package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.LocationReportRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * GPS位置上报接口
 */
interface LocationApi {

    /**
     * 上报GPS位置
     */
    @POST("Location/Report")
    suspend fun reportLocation(
        @Body request: LocationReportRequest
    )
}
