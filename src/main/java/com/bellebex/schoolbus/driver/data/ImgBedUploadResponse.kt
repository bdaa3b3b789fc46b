package com.bellebex.schoolbus.driver.data

import com.squareup.moshi.Json

/**
 * 图床服务返回的顶层外层包装结构
 */
data class ImgBedUploadResponse(
    @Json(name = "code") val code: Int,
    @Json(name = "data") val data: ImgBedUploadData?,
    @Json(name = "message") val message: String?
)
