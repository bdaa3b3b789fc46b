/*
 * Reports whether a check-in succeeded, with an optional message.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class CheckInResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "message") val message: String? = null
)
