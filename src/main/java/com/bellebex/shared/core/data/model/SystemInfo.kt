/*
 * Moshi model for system info: publicKey is required, sysTitle may be null, and sysCaptcha
 * defaults to false.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class SystemInfo(
    @Json(name = "publicKey") val publicKey: String,
    @Json(name = "sysTitle") val sysTitle: String?,
    @Json(name = "sysCaptcha") val sysCaptcha: Boolean = false
)
