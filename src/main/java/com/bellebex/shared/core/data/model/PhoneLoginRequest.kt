/*
 * Moshi request body pairing a phone with a code; loginMode defaults to 2.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class PhoneLoginRequest(
    @Json(name = "phone") val phone: String,
    @Json(name = "code") val code: String,
    @Json(name = "loginMode") val loginMode: Int = 2,
)
