package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 调整申请响应 */
data class StudentApplyResult(
    @Json(name = "application_id") val applicationId: Long = 0,
)
