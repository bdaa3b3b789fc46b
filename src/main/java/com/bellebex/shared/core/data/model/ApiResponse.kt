/*
 * Generic Moshi envelope around a typed result; every field except code is nullable, so an absent
 * result must be handled.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class ApiResponse<T>(
    @Json(name = "code") val code: Int,
    @Json(name = "type") val type: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "result") val result: T?,
    @Json(name = "extras") val extras: Any?,
    @Json(name = "time") val time: String?
)
