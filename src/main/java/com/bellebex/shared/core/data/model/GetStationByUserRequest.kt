package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * Only taskId and workingType must be given; other fields fall back to 0, 0 and 99.
 */
data class GetStationByUserRequest(
    @Json(name = "taskID")       val taskId: Long,
    @Json(name = "startId")      val startId: Long = 0,
    @Json(name = "going")        val going: Int = 0,
    @Json(name = "state")        val state: Int = 99,
    @Json(name = "worKingType")  val workingType: Int
)
