/*
 * Request body that sends a required taskId and workingType under Moshi's exact JSON key
 * spellings.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class InOperationRequest(
    @Json(name = "taskID")       val taskId: Long,
    @Json(name = "worKingType")  val workingType: Int
)
