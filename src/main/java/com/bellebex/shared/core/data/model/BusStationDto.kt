/*
 * Moshi model for one bus station; the JSON field stationID maps to stationId.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class BusStationDto(
    @Json(name = "stationID") val stationId: Long = 0,
    @Json(name = "stationName") val stationName: String? = null,
    @Json(name = "sort") val sort: Int = 0
)
