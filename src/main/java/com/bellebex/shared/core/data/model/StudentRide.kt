package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * 学生乘车数据
 */
data class StudentRide(
    @Json(name = "operation_id") val operationId: Long = 0,
    @Json(name = "student_id") val studentId: Long = 0,
    @Json(name = "student_name") val studentName: String = "",
    @Json(name = "class_name") val className: String = "",
    @Json(name = "line_id") val lineId: Long = 0,
    @Json(name = "line_name") val lineName: String = "",
    @Json(name = "boarding_station_id") val boardingStationId: Long = 0,
    @Json(name = "boarding_station_name") val boardingStationName: String = "",
    @Json(name = "get_off_station_id") val getOffStationId: Long = 0,
    @Json(name = "get_off_station_name") val getOffStationName: String = "",
    @Json(name = "working_type") val workingType: Int = 0,
    @Json(name = "state") val state: Int = 0
)
