/*
 * Moshi-mapped route between two named end stations, carrying its stops as StationItem entries.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * stationCount is read from the JSON, not computed from stations.size, and the start and end names
 * are plain text rather than StationItem references.
 */
data class StationLine(
    @Json(name = "line_id") val lineId: Long = 0,
    @Json(name = "line_name") val lineName: String = "",
    @Json(name = "start_station_name") val startStationName: String = "",
    @Json(name = "end_station_name") val endStationName: String = "",
    @Json(name = "station_count") val stationCount: Int = 0,
    @Json(name = "stations") val stations: List<StationItem> = emptyList()
)
