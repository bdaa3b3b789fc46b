/*
 * Holds one server document file read through Moshi, which maps snake_case JSON keys to the Kotlin
 * properties.
 */
package com.bellebex.schoolbus.driver.data

import com.squareup.moshi.Json

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class ServerDocumentFile(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "source_id") val sourceId: Long = 0L,
    @Json(name = "file_type") val fileType: String? = null,
    @Json(name = "access_path") val accessPath: String? = null,
)
