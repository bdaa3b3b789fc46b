/*
 * Holds a Moshi-decoded token response whose keys may arrive in camelCase or PascalCase; each
 * spelling fills its own field.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 令牌结果，兼容 camelCase 与 PascalCase 两种字段名 */
data class MobileTokenResult(
    @Json(name = "accessToken") val accessToken: String? = null,
    @Json(name = "AccessToken") val accessTokenPascal: String? = null,
    @Json(name = "refreshToken") val refreshToken: String? = null,
    @Json(name = "RefreshToken") val refreshTokenPascal: String? = null,
) {
    /**
     * The camelCase value wins when both spellings are sent; the result is null only if neither
     * arrived.
     */
    val effectiveAccessToken: String? get() = accessToken ?: accessTokenPascal
    val effectiveRefreshToken: String? get() = refreshToken ?: refreshTokenPascal
}
