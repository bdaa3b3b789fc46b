/*
 * Moshi reorder reply; absent line_id or updated fields default to 0.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class ReorderStationsResponse(
    @Json(name = "line_id") val lineId: Long = 0,
    @Json(name = "updated") val updated: Int = 0
)
