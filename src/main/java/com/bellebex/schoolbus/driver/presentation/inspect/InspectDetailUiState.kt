package com.bellebex.schoolbus.driver.presentation.inspect

import com.bellebex.shared.core.data.model.InspectItemUi
import com.bellebex.shared.core.data.model.InspectTaskDto

/**
 * Every field has a default, so InspectDetailUiState() holds no task, no items, and no error or
 * message.
 */
data class InspectDetailUiState(
    val isLoading: Boolean = false,
    val task: InspectTaskDto? = null,
    val items: List<InspectItemUi> = emptyList(),
    val parsed: Boolean = false,
    val submitting: Boolean = false,
    val submitted: Boolean = false,
    val error: String? = null,
    val successMessage: String? = null,
    val submitResult: String? = null
)
