package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 用户信息 DTO */
data class LoginUserInfo(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "account") val account: String? = null,
    @Json(name = "realName") val realName: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "idCardNum") val idCardNum: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "orgId") val orgId: Long = 0L,
    @Json(name = "orgName") val orgName: String? = null,
    @Json(name = "orgType") val orgType: String? = null,
    @Json(name = "posName") val posName: String? = null,
    @Json(name = "roleIds") val roleIds: List<Long> = emptyList(),
    @Json(name = "apis") val apis: List<String> = emptyList(),
)
