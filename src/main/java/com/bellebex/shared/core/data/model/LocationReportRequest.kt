package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * GPS report of a task; dateCreated is local time as yyyy-MM-dd'T'HH:mm:ss.
 */
data class LocationReportRequest(
    @Json(name = "taskId") val taskId: String?,
    @Json(name = "location") val location: LocationData?,
    @Json(name = "dateCreated") val dateCreated: String,
)
