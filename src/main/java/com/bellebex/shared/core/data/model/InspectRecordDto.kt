/*
 * Moshi model for one inspection record read from JSON, with every field optional so that absent
 * keys fall back to defaults.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * A missing status decodes as 0, and the JSON key default is exposed as isDefault.
 */
data class InspectRecordDto(
    @Json(name = "inspector") val inspector: String? = null,
    @Json(name = "inspectionItem") val inspectionItem: String? = null,
    @Json(name = "status") val status: Int = 0,
    @Json(name = "typeKey") val typeKey: String? = null,
    @Json(name = "typeValue") val typeValue: String? = null,
    @Json(name = "uploadType") val uploadType: String? = null,
    @Json(name = "default") val isDefault: Boolean? = null
)
