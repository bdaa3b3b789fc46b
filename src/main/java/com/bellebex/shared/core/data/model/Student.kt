package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * studentId and name must be present, and are camelCase.
 */
data class Student(
    @Json(name = "studentId") val studentId: String,
    @Json(name = "name") val name: String,
    @Json(name = "stationName") val stationName: String = "",
    @Json(name = "checkedIn") val checkedIn: Boolean = false,
    @Json(name = "className") val className: String = ""
)
