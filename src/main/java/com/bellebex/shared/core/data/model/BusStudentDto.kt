/*
 * Moshi model for one bus student record; state defaults to 0, while the nullable id and sign
 * default to null.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class BusStudentDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "studentId") val studentId: String? = null,
    @Json(name = "studentName") val studentName: String? = null,
    @Json(name = "studentClass") val studentClass: String? = null,
    @Json(name = "state") val state: Int = 0,
    @Json(name = "sign") val sign: Int? = null
)
