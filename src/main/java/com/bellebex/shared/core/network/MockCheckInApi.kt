/*
 * Supplies a fake CheckInApi that answers every call after a 200 ms delay with a code-200
 * "success" ApiResponse built from fixed data, so the check-in flow can run without a server. It
 * is an injected singleton created through its empty constructor and keeps no state between calls.
 * Apart from the task echo in getTaskDetail, it ignores what the requests contain.
 */
package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.BusStationDto
import com.bellebex.shared.core.data.model.BusStudentDto
import com.bellebex.shared.core.data.model.GetStationByUserRequest
import com.bellebex.shared.core.data.model.InOperationRequest
import com.bellebex.shared.core.data.model.TaskDetailDto
import com.bellebex.shared.core.data.model.UpdateSiteInput
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

@Singleton
class MockCheckInApi @Inject constructor() : CheckInApi {

    override suspend fun getTaskDetail(
        request: InOperationRequest
    ): ApiResponse<TaskDetailDto> {
        // Imitates network latency by suspending, which leaves the calling thread free rather than
        // blocking it.
        delay(200)
        // Echoes the request's taskId and workingType so callers see their own task back; the two
        // stations are fixed.
        return ApiResponse(
            200,
            null,
            "success",
            TaskDetailDto(
                request.taskId,
                request.workingType,
                "阳光小区站",
                listOf(
                    BusStationDto(
                        1L,
                        "阳光小区站",
                        0
                    ),
                    BusStationDto(
                        2L,
                        "学府路站",
                        1
                    )
                )
            ),
            null,
            null
        )
    }

    override suspend fun getStudents(
        request: GetStationByUserRequest
    ): ApiResponse<List<BusStudentDto>> {
        delay(200)
        // Always returns the same two students with both trailing fields at 0, whatever station
        // the request names. Because updateStudentState stores nothing, state changes sent later
        // never show up in this list.
        return ApiResponse(
            200,
            null,
            "success",
            listOf(
                BusStudentDto(
                    1L,
                    "stu001",
                    "张三",
                    "一年级1班",
                    0,
                    0
                ),
                BusStudentDto(
                    2L,
                    "stu002",
                    "李四",
                    "一年级2班",
                    0,
                    0
                )
            ),
            null,
            null
        )
    }

    override suspend fun updateStudentState(
        requests: List<UpdateSiteInput>
    ): ApiResponse<Any> {
        delay(200)
        // Reports success with a null data field and discards the submitted list, including when
        // it is empty.
        return ApiResponse(200, null, "success", null, null, null)
    }
}
