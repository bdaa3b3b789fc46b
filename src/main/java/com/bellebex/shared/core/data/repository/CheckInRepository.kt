/*
 * Wraps three check-in calls to CheckInApi so that each returns a Kotlin Result instead of
 * throwing. A response counts as success only when its code is 200, and the two reads also need a
 * non-null result. Otherwise the failure carries the server message, or a fixed fallback text when
 * that message is null. Any exception from the call also becomes a failure. The class keeps no
 * state of its own, so the methods can be called in any order.
 */
package com.bellebex.shared.core.data.repository

import com.bellebex.shared.core.data.model.BusStudentDto
import com.bellebex.shared.core.data.model.GetStationByUserRequest
import com.bellebex.shared.core.data.model.InOperationRequest
import com.bellebex.shared.core.data.model.TaskDetailDto
import com.bellebex.shared.core.data.model.UpdateSiteInput
import com.bellebex.shared.core.network.CheckInApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 签到核心操作仓库
 */
@Singleton
class CheckInRepository @Inject constructor(
    private val checkInApi: CheckInApi
) {

    /**
     * A response with code 200 but a null result still fails, using the fixed text if the server
     * sent no message.
     */
    suspend fun getTaskDetail(taskId: Long, workingType: Int): Result<TaskDetailDto> {
        return try {
            val response = checkInApi.getTaskDetail(InOperationRequest(taskId = taskId, workingType = workingType))
            val task = response.result
            if (response.code == 200 && task != null) {
                Result.success(task)
            } else {
                Result.failure(Exception(response.message ?: "获取任务站点失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Callers that omit stationId send startId 0.
     */
    suspend fun getStudents(taskId: Long, workingType: Int, stationId: Long = 0): Result<List<BusStudentDto>> {
        return try {
            val response = checkInApi.getStudents(
                GetStationByUserRequest(
                    taskId = taskId,
                    startId = stationId,
                    workingType = workingType
                )
            )
            val list = response.result
            // An empty list with code 200 is a success; only a null list fails.
            if (response.code == 200 && list != null) {
                Result.success(list)
            } else {
                Result.failure(Exception(response.message ?: "获取学生列表失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sends a one-element batch with a fixed note and state 1. taskId travels as a string.
     */
    suspend fun checkIn(taskId: Long, studentId: String?, studentName: String?, workingType: Int, stationId: Long): Result<Unit> {
        return try {
            // A null studentId goes out as an empty string, while a null studentName is passed on
            // as it is.
            val response = checkInApi.updateStudentState(
                requests = listOf(
                    UpdateSiteInput(
                        taskId = taskId.toString(),
                        studentId = studentId.orEmpty(),
                        studentName = studentName,
                        startStationId = stationId,
                        note = "APP签到",
                        workingType = workingType,
                        state = 1
                    )
                )
            )
            // Only the code is checked here; any result the response holds is ignored.
            if (response.code == 200) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message ?: "签到失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
