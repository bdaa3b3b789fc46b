package com.bellebex.schoolbus.driver.data

import com.squareup.moshi.Json

/**
 * 图床上传结果数据 (图片地址、路径等)
 */
data class ImgBedUploadData(
    @Json(name = "namespace") val namespace: String? = null,
    @Json(name = "bizPath") val bizPath: String? = null,
    @Json(name = "fileName") val fileName: String? = null,
    @Json(name = "size") val size: Long? = null,
    @Json(name = "contentType") val contentType: String? = null,
    @Json(name = "md5") val md5: String? = null,
    
    // 核心下载/访问链接
    @Json(name = "accessPath") val accessPath: String? = null,        // 原图 URL
    @Json(name = "accessPathDisplay") val accessPathDisplay: String? = null, // 展示用图片 URL
    @Json(name = "accessPathSmall") val accessPathSmall: String? = null,     // 缩略图 URL
    
    @Json(name = "relativePath") val relativePath: String? = null,
    @Json(name = "relativeDisplayPath") val relativeDisplayPath: String? = null,
    @Json(name = "relativeThumbPath") val relativeThumbPath: String? = null,
    
    @Json(name = "width") val width: Int? = null,
    @Json(name = "height") val height: Int? = null,
    @Json(name = "displayWidth") val displayWidth: Int? = null,
    @Json(name = "displayHeight") val displayHeight: Int? = null,
    @Json(name = "displayIsOrigin") val displayIsOrigin: Boolean? = null,
    @Json(name = "thumbWidth") val thumbWidth: Int? = null,
    @Json(name = "thumbHeight") val thumbHeight: Int? = null
)
