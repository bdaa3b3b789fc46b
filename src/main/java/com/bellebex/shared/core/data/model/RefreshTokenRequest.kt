/*
 * Moshi-serialized request body carrying a refresh token under key "refreshToken".
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class RefreshTokenRequest(@Json(name = "refreshToken") val refreshToken: String)
