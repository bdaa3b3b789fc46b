/*
 * Task detail model in which every field has a default. Built with no arguments, it has id 0,
 * workingType 1, a null station name and an empty subStation list.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class TaskDetailDto(
    @Json(name = "id")
    val id: Long = 0,

    @Json(name = "workingType")
    val workingType: Int = 1,

    @Json(name = "currentStationName")
    val currentStationName: String? = null,

    @Json(name = "subStation")
    val subStation: List<BusStationDto>? = emptyList()
)
