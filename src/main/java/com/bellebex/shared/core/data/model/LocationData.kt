package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * One position fix; speed, bearing and accuracy are null when the fix has none.
 */
data class LocationData(
    @Json(name = "latitude") val latitude: Double,
    @Json(name = "longitude") val longitude: Double,
    @Json(name = "speed") val speed: Float? = null,
    @Json(name = "bearing") val bearing: Float? = null,
    @Json(name = "accuracy") val accuracy: Float? = null,
)
