/*
 * Immutable state for the detail screen of one inspection task. It keeps the loading, parsing and
 * submitting states apart, each with its own flags and messages.
 */
package com.bellebex.schoolbus.driver.presentation.inspect

import com.bellebex.shared.core.data.model.InspectItemUi
import com.bellebex.shared.core.data.model.InspectTaskDto

/**
 * Every field has a default, so an instance built with no arguments is the empty starting state.
 */
data class InspectDetailUiState(
    val isLoadingDetail: Boolean = false,
    val task: InspectTaskDto? = null,
    val items: List<InspectItemUi> = emptyList(),
    val isParsedFromDetail: Boolean = false,
    val isSubmitting: Boolean = false,
    val isSubmitted: Boolean = false,
    val errorMessage: String? = null,
    val submitSuccessMsg: String? = null,
    val submitErrorMsg: String? = null
)
