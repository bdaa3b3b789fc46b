package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * 带有学生的路线负载
 */
data class StudentLine(
    @Json(name = "line_id") val lineId: Long = 0,
    @Json(name = "line_name") val lineName: String = "",
    @Json(name = "students") val students: List<StudentRide> = emptyList()
)
