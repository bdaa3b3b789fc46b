package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.BusStudentDto
import com.bellebex.shared.core.data.model.GetStationByUserRequest
import com.bellebex.shared.core.data.model.InOperationRequest
import com.bellebex.shared.core.data.model.TaskDetailDto
import com.bellebex.shared.core.data.model.UpdateSiteInput
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 签到API接口
 */
interface CheckInApi {

    /**
     * 获取任务详情
     * POST busRiding/inOperation
     */
    @POST("busRiding/inOperation")
    suspend fun getTaskDetail(
        @Body request: InOperationRequest
    ): ApiResponse<TaskDetailDto>

    /**
     * 获取学生列表
     * POST busRiding/getStationByUser
     */
    @POST("busRiding/getStationByUser")
    suspend fun getStudents(
        @Body request: GetStationByUserRequest
    ): ApiResponse<List<BusStudentDto>>

    /**
     * 更新签到状态
     * POST busRiding/updateStuState
     */
    @POST("busRiding/updateStuState")
    suspend fun updateStudentState(
        @Body requests: List<UpdateSiteInput>
    ): ApiResponse<Any>
}
