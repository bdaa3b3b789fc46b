/*
 * Request body carrying one taskDate string, under the JSON key taskDate.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class ToBeConfirmedListRequest(
    @Json(name = "taskDate")
    val taskDate: String
)
