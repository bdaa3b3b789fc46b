package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 调整申请请求体 */
data class StudentApplyInput(
    @Json(name = "operation_id") val operationId: Long,
    @Json(name = "student_id") val studentId: Long,
    @Json(name = "boarding_station_id") val boardingStationId: Long = 0,
    @Json(name = "boarding_station_name") val boardingStationName: String = "",
    @Json(name = "getoff_station_id") val getOffStationId: Long = 0,
    @Json(name = "getoff_station_name") val getOffStationName: String = "",
    @Json(name = "reason") val reason: String = "",
)
