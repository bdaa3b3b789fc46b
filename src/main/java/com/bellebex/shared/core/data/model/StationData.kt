/*
 * Moshi-mapped root of a station payload for one tenant and consumer, nesting StationLine entries
 * that each hold their own StationItem stops.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * lineCount and stationCount are stored as sent in the JSON, not derived from lines.
 */
data class StationData(
    @Json(name = "profile_source_id") val profileSourceId: Long = 0,
    @Json(name = "tenant_id") val tenantId: Long = 0,
    @Json(name = "consumer_name") val consumerName: String = "",
    @Json(name = "line_count") val lineCount: Int = 0,
    @Json(name = "station_count") val stationCount: Int = 0,
    @Json(name = "lines") val lines: List<StationLine> = emptyList()
)
