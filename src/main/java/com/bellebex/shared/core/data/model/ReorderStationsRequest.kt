/*
 * Moshi request body sending line_id and station_ids, keeping the list's order.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class ReorderStationsRequest(
    @Json(name = "line_id") val lineId: Long,
    @Json(name = "station_ids") val stationIds: List<Long>
)
