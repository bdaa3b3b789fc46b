/*
 * Declares Retrofit calls for inspection tasks and their records: paged task lists, task and item
 * lookups by id, and record select, update and add.
 */
package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.InspectItemDto
import com.bellebex.shared.core.data.model.InspectRecordDto
import com.bellebex.shared.core.data.model.InspectRecordInput
import com.bellebex.shared.core.data.model.InspectTaskDto
import com.bellebex.shared.core.data.model.InspectTaskInput
import com.bellebex.shared.core.data.model.PageResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 巡检API接口
 */
interface InspectApi {

    /**
     * Returns one PageResult of tasks rather than a plain list, unlike selectRecords.
     */
    @POST("BusInspectTask/PageList")
    suspend fun getTaskPage(
        @Body input: InspectTaskInput
    ): ApiResponse<PageResult<InspectTaskDto>>

    @GET("BusInspectTask/GetByID")
    suspend fun getTaskDetail(
        @Query("id") id: Long
    ): ApiResponse<InspectTaskDto>

    @GET("BusInspect/SelectByid")
    suspend fun getInspectItem(
        @Query("id") id: Long
    ): ApiResponse<InspectItemDto>

    /**
     * The same InspectRecordInput type is the body for select, update and add. Only select has a
     * typed reply, while the other two return ApiResponse<Any>.
     */
    @POST("BusInspect/Select")
    suspend fun selectRecords(
        @Body input: InspectRecordInput
    ): ApiResponse<List<InspectRecordDto>>

    @POST("BusInspect/Update")
    suspend fun updateRecord(
        @Body input: InspectRecordInput
    ): ApiResponse<Any>

    @POST("BusInspect/Add")
    suspend fun addRecord(
        @Body input: InspectRecordInput
    ): ApiResponse<Any>
}
