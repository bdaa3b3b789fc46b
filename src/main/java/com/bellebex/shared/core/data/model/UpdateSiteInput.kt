package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * 点位上报请求体；JSON 键名 "taskID" 与 "worKingType" 按接口原样保留。
 */
data class UpdateSiteInput(
    @Json(name = "taskID") val taskId: String,
    @Json(name = "studentId") val studentId: String,
    @Json(name = "studentName") val studentName: String? = null,
    @Json(name = "startStationId") val startStationId: Long,
    @Json(name = "note") val note: String? = null,
    @Json(name = "worKingType") val workingType: Int,
    @Json(name = "state") val state: Int
)
