/*
 * Fake TaskApi, injected as a singleton, that simulates a 300 ms network call and answers
 * getTodayTasks with a code-200 success response.
 */
package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.BusTaskDto
import com.bellebex.shared.core.data.model.Student
import com.bellebex.shared.core.data.model.Task
import com.bellebex.shared.core.data.model.TaskStatus
import com.bellebex.shared.core.data.model.ToBeConfirmedListRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

/**
 * 任务API Mock 实现
 */
@Singleton
class MockTaskApi @Inject constructor() : TaskApi {

    /**
     * Holds two fixed Task entries: one PENDING with two students sharing one station value, and
     * one IN_PROGRESS with a single student.
     */
    private val mockTasks = listOf(
        Task(
            taskId = "task001",
            routeName = "1号线早班",
            driverName = "张师傅",
            vehiclePlate = "沪A12345",
            departureTime = "2026-08-15T07:00:00",
            students = listOf(
                Student("stu001", "张三", "阳光小区站", false),
                Student("stu002", "李四", "阳光小区站", false)
            ),
            status = TaskStatus.PENDING
        ),
        Task(
            taskId = "task002",
            routeName = "2号线早班",
            driverName = "李师傅",
            vehiclePlate = "沪A67890",
            departureTime = "2026-08-15T07:30:00",
            students = listOf(
                Student("stu003", "王五", "学府路站", false)
            ),
            status = TaskStatus.IN_PROGRESS
        )
    )

    override suspend fun getTodayTasks(
        request: ToBeConfirmedListRequest
    ): ApiResponse<List<BusTaskDto>> {
        // 模拟网络延迟
        delay(300)
        // The data is always an empty list regardless of the request, so callers see the no-tasks
        // case. The message is "success" and the two trailing fields are null.
        return ApiResponse(
            200,
            null,
            "success",
            listOf(),
            null,
            null
        )
    }
}
