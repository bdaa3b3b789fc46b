/*
 * Generic Moshi-mapped reply wrapper holding code, ok, typed data and error, each nullable and
 * null by default.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class GoApiResponse<T>(
    @Json(name = "code")  val code: String? = null,
    @Json(name = "ok")    val ok: Boolean? = null,
    @Json(name = "data")  val data: T? = null,
    @Json(name = "error") val error: String? = null,
)
