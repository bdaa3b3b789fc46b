package com.bellebex.schoolbus.driver.presentation.station

import com.bellebex.shared.core.data.model.StationLine

data class StationManagementUiState(
    val isInitialLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val consumerName: String = "",
    val lines: List<StationLine> = emptyList(),
    val selectedLineId: Long = 0L,
    val selectedLineName: String = "",
    /** Current on-screen order (may differ from server until saved). */
    val localOrder: List<Long> = emptyList(),
    /** Last order known to the server — used so we can diff for dirty-state. */
    val serverOrder: List<Long> = emptyList(),
    val isSaving: Boolean = false,
    val saveMessage: String? = null
) {
    /**
     * A selectedLineId of 0L means no line is chosen and never counts as dirty; list equality is
     * order-sensitive, so any reordering marks changes.
     */
    val isDirty: Boolean
        get() = selectedLineId != 0L && localOrder != serverOrder
    /**
     * Counts stations across all lines, not only the selected one.
     */
    val stationCount: Int
        get() = lines.sumOf { it.stations.size }
}
