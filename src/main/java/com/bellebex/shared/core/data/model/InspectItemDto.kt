/*
 * Moshi model of one JSON inspection item; id and status default to 0, and the other fields
 * default to null.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class InspectItemDto(
    @Json(name = "id")              val id: Long = 0,
    @Json(name = "inspector")       val inspector: Int? = null,
    @Json(name = "inspectionItem")  val inspectionItem: String? = null,
    @Json(name = "status")          val status: Int = 0,
    @Json(name = "type_Key")        val typeKey: String? = null,
    @Json(name = "type_Value")      val typeValue: String? = null,
    @Json(name = "uploadType")      val uploadType: Int? = null,
    @Json(name = "default")         val isDefault: Int? = null
)
