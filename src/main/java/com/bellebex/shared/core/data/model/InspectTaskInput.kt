package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 检查任务分页请求 */
data class InspectTaskInput(
    @Json(name = "pageNo") val pageNo: Int,
    @Json(name = "pageSize") val pageSize: Int,
)
