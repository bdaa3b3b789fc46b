/*
 * Request body for submitting one inspection record. Unlike InspectRecordDto, inspectionItem and
 * status must be given, and inspector, uploadType and isDefault are sent as Int.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * The type fields serialize under type_Key and type_Value, not the camel-case keys used when
 * reading records back.
 */
data class InspectRecordInput(
    @Json(name = "taskId") val taskId: Long? = null,
    @Json(name = "inspector") val inspector: Int? = null,
    @Json(name = "inspectionItem") val inspectionItem: String,
    @Json(name = "status") val status: Int,
    @Json(name = "type_Key") val typeKey: String? = null,
    @Json(name = "type_Value") val typeValue: String? = null,
    @Json(name = "uploadType") val uploadType: Int? = null,
    @Json(name = "default") val isDefault: Int? = null
)
