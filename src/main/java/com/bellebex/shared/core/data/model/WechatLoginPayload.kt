package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * 微信登录响应。
 *
 * - need_bind=true：微信身份尚未绑定，带 token/openid/unionid 与 [identities]。
 * - need_bind=false：已绑定。
 */
data class WechatLoginPayload(
    @Json(name = "token") val token: String = "",
    @Json(name = "token_type") val tokenType: String = "Bearer",
    @Json(name = "expires_in") val expiresIn: Long = 3600,
    @Json(name = "openid") val openid: String = "",
    @Json(name = "unionid") val unionid: String = "",
    @Json(name = "need_bind") val needBind: Boolean = false,
    @Json(name = "name") val name: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "identities") val identities: List<WechatIdentity> = emptyList(),
)
