/*
 * Moshi search request body; page defaults to 1 and pageSize to 20 when unset.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class SearchProfileRequest(
    @Json(name = "searchKey") val searchKey: String,
    @Json(name = "page") val page: Int = 1,
    @Json(name = "pageSize") val pageSize: Int = 20
)
