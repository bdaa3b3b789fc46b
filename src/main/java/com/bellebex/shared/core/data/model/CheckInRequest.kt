/*
 * Carries one student check-in as JSON, with string ids and time and an optional location.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class CheckInRequest(
    @Json(name = "taskId") val taskId: String,
    @Json(name = "studentId") val studentId: String,
    @Json(name = "checkInTime") val checkInTime: String,
    @Json(name = "location") val location: LocationData? = null
)
