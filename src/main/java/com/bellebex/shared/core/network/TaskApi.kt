package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.BusTaskDto
import com.bellebex.shared.core.data.model.ToBeConfirmedListRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 任务API接口
 */
interface TaskApi {

    /**
     * 当日任务列表
     * POST busRiding/toBeConfirmedList
     */
    @POST("busRiding/toBeConfirmedList")
    suspend fun getTodayTasks(
        @Body request: ToBeConfirmedListRequest
    ): ApiResponse<List<BusTaskDto>>
}
