/*
 * Request body mapped by Moshi that sends unionid, openid and phone, all required strings.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class WechatBindRequest(
    @Json(name = "unionid") val unionid: String,
    @Json(name = "openid") val openid: String,
    @Json(name = "phone") val phone: String,
)
