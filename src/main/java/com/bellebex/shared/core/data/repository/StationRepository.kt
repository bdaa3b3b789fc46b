/*
 * Turns station API calls into Result values. Each method succeeds only when the response code is
 * "OK" and data is non-null. Otherwise it fails with the server's error text, or with a message
 * holding the code. Any exception thrown along the way becomes the failure.
 */
package com.bellebex.shared.core.data.repository

import com.bellebex.shared.core.data.model.ReorderStationsRequest
import com.bellebex.shared.core.data.model.ReorderStationsResponse
import com.bellebex.shared.core.data.model.StationData
import com.bellebex.shared.core.network.StationApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 站点管理 Repository
 */
@Singleton
class StationRepository @Inject constructor(
    private val stationApi: StationApi
) {
    /**
     * 获取当前用户的站点线路列表
     */
    suspend fun getMyStationLines(): Result<StationData> {
        return try {
            val response = stationApi.getMyStationLines()
            // "OK" with null data still fails; with a null error too, the message ends in code=OK.
            if (response.code == "OK" && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.error ?: "获取站点失败: code=${response.code}"))
            }
        } catch (e: Exception) {
            // Whatever the API call throws becomes the failure cause unchanged.
            Result.failure(e)
        }
    }

    /**
     * 调整站点排序
     */
    suspend fun reorderStations(lineId: Long, stationIds: List<Long>): Result<ReorderStationsResponse> {
        return try {
            // The station ids go into the request in the caller's list order, unchanged.
            val req = ReorderStationsRequest(lineId, stationIds)
            val response = stationApi.reorderStations(req)
            if (response.code == "OK" && response.data != null) {
                Result.success(response.data)
            } else {
                // Server error text, when present, replaces the fallback message.
                Result.failure(Exception(response.error ?: "调整排序失败: code=${response.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
