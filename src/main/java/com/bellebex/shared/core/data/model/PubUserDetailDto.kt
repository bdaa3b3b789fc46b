package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** User details (name, idCardNum, phone, sex, birthday, sceneId). */
data class PubUserDetailDto(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "consumerName") val consumerName: String? = null,
    @Json(name = "idCardNum") val idCardNum: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "sex") val sex: Int? = null,
    @Json(name = "birthday") val birthday: String? = null,
    @Json(name = "sceneId") val sceneId: Long = 0,
    @Json(name = "orgId") val orgId: Long? = null,
    @Json(name = "orgName") val orgName: String? = null,
    @Json(name = "identityId") val identityId: Long? = null,
    @Json(name = "identityName") val identityName: String? = null,
    @Json(name = "headimg") val headimg: String? = null,
    @Json(name = "lineNo") val lineNo: String? = null,
    @Json(name = "lineName") val lineName: String? = null,
    @Json(name = "wages") val wages: Double = 0.0,
    @Json(name = "dateOfEmployment") val dateOfEmployment: String? = null,
    @Json(name = "drivingExperience") val drivingExperience: Int = 0,
    @Json(name = "is_carcaptain") val isCarcaptain: Boolean? = null
)
