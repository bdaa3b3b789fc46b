/*
 * Moshi-mapped single stop on a line, identified both by lineStationId and by its stationId.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * Coordinates are kept as strings, so callers must parse them before use; sort and state are raw
 * integers from the JSON.
 */
data class StationItem(
    @Json(name = "line_station_id") val lineStationId: Long = 0,
    @Json(name = "station_id") val stationId: Long = 0,
    @Json(name = "station_name") val stationName: String = "",
    @Json(name = "sort") val sort: Int = 0,
    @Json(name = "state") val state: Int = 0,
    @Json(name = "longitude") val longitude: String = "",
    @Json(name = "latitude") val latitude: String = ""
)
