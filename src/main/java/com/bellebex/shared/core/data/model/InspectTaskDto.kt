/*
 * Moshi model for one inspection task header, carrying its type, date, inspector, item, upload
 * type and vehicle movements as nullable strings.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * An absent id decodes as 0L, so zero and a missing id look alike; inspectIds arrives as one
 * string, and state stays null when omitted.
 */
data class InspectTaskDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "taskType") val taskType: String? = null,
    @Json(name = "taskTypeValue") val taskTypeValue: String? = null,
    @Json(name = "taskDate") val taskDate: String? = null,
    @Json(name = "inspector") val inspector: String? = null,
    @Json(name = "inspectionItem") val inspectionItem: String? = null,
    @Json(name = "inspectIds") val inspectIds: String? = null,
    @Json(name = "uploadType") val uploadType: String? = null,
    @Json(name = "vehicleMovements") val vehicleMovements: String? = null,
    @Json(name = "state") val state: Int? = null
)
