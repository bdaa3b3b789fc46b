/*
 * Fetches the day's bus tasks and turns each BusTaskDto into the Task the screens show. Every
 * outcome is wrapped in a Result, so network and parse errors come back to the caller as failures
 * instead of being thrown.
 */
package com.bellebex.shared.core.data.repository

import com.bellebex.shared.core.data.model.BusTaskDto
import com.bellebex.shared.core.data.model.Task
import com.bellebex.shared.core.data.model.TaskStatus
import com.bellebex.shared.core.data.model.ToBeConfirmedListRequest
import com.bellebex.shared.core.network.TaskApi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 当日任务仓库
 */
@Singleton
class TaskRepository @Inject constructor(
    private val taskApi: TaskApi
) {
    suspend fun getTodayTasks(): Result<List<Task>> {
        return try {
            // Today's date, in the device's time zone and formatted as year-month-day, is the only
            // field of the request.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            val response = taskApi.getTodayTasks(ToBeConfirmedListRequest(taskDate = today))
            val list = response.result
            // Success needs both code 200 and a non-null result, and an empty list still counts as
            // a success. Any other code, or a null result, fails with the server's message or the
            // fixed "获取任务失败".
            if (response.code == 200 && list != null) {
                Result.success(list.map { it.toTask() })
            } else {
                Result.failure(Exception(response.message ?: "获取任务失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

/** state 1 is under way, 2 done; any other value is still pending. */
internal fun BusTaskDto.toTask(): Task = Task(
    taskId = id.toString(),
    routeName = lineName ?: lineNo.orEmpty(),
    driverName = driverName.orEmpty(),
    vehiclePlate = carNo.orEmpty(),
    // A trip not yet under way comes with an empty departTime: its scheduled start time is shown.
    departureTime = departTime?.takeIf { it.isNotBlank() } ?: startTime.orEmpty(),
    students = emptyList(),
    studentCount = stuNum,
    workingType = workingType,
    status = when (state) {
        1 -> TaskStatus.IN_PROGRESS
        2 -> TaskStatus.COMPLETED
        else -> TaskStatus.PENDING
    },
)
