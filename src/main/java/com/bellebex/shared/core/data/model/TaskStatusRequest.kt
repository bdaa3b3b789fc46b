/*
 * Request body carrying only the task's id, under the JSON key taskId.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class TaskStatusRequest(
    @Json(name = "taskId")
    val taskId: String
)
