package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 审批响应 */
data class StudentApproveResult(
    @Json(name = "log_id") val logId: Long = 0,
)
