package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

// ---------- 学生调整申请模型 ----------

/** 调整申请信息 */
data class StudentApplication(
    @Json(name = "application_id") val applicationId: Long = 0,
    @Json(name = "student_id") val studentId: Long = 0,
    @Json(name = "student_name") val studentName: String = "",
    @Json(name = "class_name") val className: String = "",
    @Json(name = "operation_id") val operationId: Long = 0,
    @Json(name = "line_name") val lineName: String = "",
    @Json(name = "old_boarding_station_name") val oldBoardingStationName: String = "",
    @Json(name = "old_getoff_station_name") val oldGetOffStationName: String = "",
    @Json(name = "new_boarding_station_name") val newBoardingStationName: String = "",
    @Json(name = "new_getoff_station_name") val newGetOffStationName: String = "",
    @Json(name = "reason") val reason: String = "",
    @Json(name = "approval_status") val approvalStatus: Int = 0,
    @Json(name = "create_user_name") val createUserName: String = "",
    @Json(name = "create_time") val createTime: String = "",
)
