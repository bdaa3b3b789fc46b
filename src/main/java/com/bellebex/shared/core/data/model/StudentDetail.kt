package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * 学生详情数据
 */
data class StudentDetail(
    @Json(name = "student_id") val studentId: Long = 0,
    @Json(name = "student_name") val studentName: String = "",
    @Json(name = "class_name") val className: String = "",
    @Json(name = "id_card_num") val idCardNum: String = "",
    @Json(name = "phone") val phone: String = "",
    @Json(name = "sex") val sex: Int = 0,
    @Json(name = "address") val address: String = "",
    @Json(name = "rides") val rides: List<StudentRide> = emptyList()
)
