/*
 * Wraps each inspection API call in a suspend function that returns a Kotlin Result instead of
 * throwing. Read calls go through runApi, which succeeds only when the reply code is 200 and the
 * payload is present. Write calls go through runUnit, which checks only the code. Both turn thrown
 * exceptions and non-200 replies into failures, using the server message or a fallback text naming
 * the code.
 */
package com.bellebex.shared.core.data.repository

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.InspectItemDto
import com.bellebex.shared.core.data.model.InspectRecordDto
import com.bellebex.shared.core.data.model.InspectRecordInput
import com.bellebex.shared.core.data.model.InspectTaskDto
import com.bellebex.shared.core.data.model.InspectTaskInput
import com.bellebex.shared.core.data.model.PageResult
import com.bellebex.shared.core.network.InspectApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 检查 Repository
 */
@Singleton
class InspectRepository @Inject constructor(
    private val inspectApi: InspectApi
) {
    /** 任务列表分页 */
    suspend fun getTaskPage(pageNo: Int = 1, pageSize: Int = 50): Result<PageResult<InspectTaskDto>> =
        runApi { inspectApi.getTaskPage(InspectTaskInput(pageNo = pageNo, pageSize = pageSize)) }

    /** 任务详情 */
    suspend fun getTaskDetail(id: Long): Result<InspectTaskDto> =
        runApi { inspectApi.getTaskDetail(id) }

    /** 新增记录 */
    suspend fun addRecord(input: InspectRecordInput): Result<Unit> =
        runUnit { inspectApi.addRecord(input) }

    /** 更新记录 */
    suspend fun updateRecord(input: InspectRecordInput): Result<Unit> =
        runUnit { inspectApi.updateRecord(input) }

    /** 查询记录列表 */
    suspend fun selectRecords(input: InspectRecordInput): Result<List<InspectRecordDto>> =
        runApi { inspectApi.selectRecords(input) }

    /** 点位详情 */
    suspend fun getInspectItem(id: Long): Result<InspectItemDto> =
        runApi { inspectApi.getInspectItem(id) }

    // ---- 内部工具（API 错误码 200 = 成功）----

    private suspend fun <T> runApi(call: suspend () -> ApiResponse<T>): Result<T> =
        try {
            val resp = call.invoke()
            // The payload is read once into a local so the null check below also lets Kotlin treat
            // it as non-null T.
            val data = resp.result
            // A 200 reply with a null result still fails: code=200 with result=null gives the
            // server message, or "请求失败: code=200" if none.
            if (resp.code == 200 && data != null) Result.success(data)
            else Result.failure(Exception(resp.message ?: "请求失败: code=${resp.code}"))
        } catch (e: Exception) {
            // Errors thrown by the call itself come back as a failure carrying the original
            // exception instead of propagating.
            Result.failure(e)
        }

    /**
     * The body is never read, so a write whose reply has no payload still succeeds when the code
     * is 200.
     */
    private suspend fun runUnit(call: suspend () -> ApiResponse<Any>): Result<Unit> =
        try {
            val resp = call.invoke()
            if (resp.code == 200) Result.success(Unit)
            else Result.failure(Exception(resp.message ?: "请求失败: code=${resp.code}"))
        } catch (e: Exception) {
            Result.failure(e)
        }
}
