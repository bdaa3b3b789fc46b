package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * Account login body; password is the SM2-encrypted hex text.
 */
data class LoginRequest(
    @Json(name = "account") val account: String,
    @Json(name = "password") val password: String,
    @Json(name = "proType") val proType: Int,
)
