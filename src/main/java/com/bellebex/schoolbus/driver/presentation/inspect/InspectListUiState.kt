/*
 * Immutable state for a paged list of inspection tasks, with separate flags for the first load, a
 * refresh and loading more.
 */
package com.bellebex.schoolbus.driver.presentation.inspect

import com.bellebex.shared.core.data.model.InspectTaskDto

/**
 * The defaults start at page 1 with no tasks, a total of zero and hasMore false.
 */
data class InspectListUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val tasks: List<InspectTaskDto> = emptyList(),
    val page: Int = 1,
    val total: Int = 0,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val message: String? = null
)
