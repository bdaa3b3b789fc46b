package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * Tokens of a login; expires is in seconds and may be absent.
 */
data class LoginResponse(
    @Json(name = "accessToken") val accessToken: String,
    @Json(name = "refreshToken") val refreshToken: String,
    @Json(name = "expires") val expires: Int? = null,
)
