package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * 学生列表数据包
 */
data class StudentData(
    @Json(name = "profile_source_id") val profileSourceId: Long = 0,
    @Json(name = "tenant_id") val tenantId: Long = 0,
    @Json(name = "consumer_name") val consumerName: String = "",
    @Json(name = "line_count") val lineCount: Int = 0,
    @Json(name = "student_count") val studentCount: Int = 0,
    @Json(name = "lines") val lines: List<StudentLine> = emptyList()
)
