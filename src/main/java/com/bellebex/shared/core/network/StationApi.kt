/*
 * Declares Retrofit calls for fetching station lines and reordering stations, both answering in
 * the GoApiResponse envelope.
 */
package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.GoApiResponse
import com.bellebex.shared.core.data.model.ReorderStationsRequest
import com.bellebex.shared.core.data.model.ReorderStationsResponse
import com.bellebex.shared.core.data.model.StationData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface StationApi {

    @GET("v1/app/station/lines")
    suspend fun getMyStationLines(): GoApiResponse<StationData>

    /**
     * Sends ReorderStationsRequest as the PUT body and receives a separate ReorderStationsResponse
     * type in reply.
     */
    @PUT("v1/app/station/reorder")
    suspend fun reorderStations(
        @Body request: ReorderStationsRequest
    ): GoApiResponse<ReorderStationsResponse>
}
