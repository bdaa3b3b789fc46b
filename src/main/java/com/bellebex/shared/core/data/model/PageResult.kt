package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/** 通用分页结果包装 */
data class PageResult<T>(
    @Json(name = "items") val items: List<T>? = emptyList(),
    @Json(name = "total") val total: Int = 0,
    @Json(name = "page") val page: Int = 1,
    @Json(name = "pageSize") val pageSize: Int = 20,
)
