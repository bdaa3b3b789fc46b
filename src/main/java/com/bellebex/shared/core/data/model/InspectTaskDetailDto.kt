/*
 * Pairs one inspection task with its records, either being null when absent.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class InspectTaskDetailDto(
    @Json(name = "task") val task: InspectTaskDto? = null,
    @Json(name = "records") val records: List<InspectRecordDto>? = null
)
