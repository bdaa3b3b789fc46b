package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 审批请求体 */
data class StudentApproveInput(
    @Json(name = "application_id") val applicationId: Long,
    @Json(name = "approve") val approve: Boolean,
    @Json(name = "opinion") val opinion: String = "",
)
