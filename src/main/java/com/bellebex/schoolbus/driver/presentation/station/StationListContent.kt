/*
 * Builds a lazy list's rows from the UI state: a header, then an empty-state row or one row per
 * line; as a LazyListScope function it fits wherever such a lambda is expected.
 */
package com.bellebex.schoolbus.driver.presentation.station

import androidx.compose.foundation.lazy.LazyListScope

internal class StationListContent(
    private val uiState: StationManagementUiState,
    private val viewModel: StationManagementViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) = with (lazyColumn) {
        item { StationListHeader(uiState) }
        when {
            uiState.lines.isEmpty() -> {
                item { StationEmptyState() }
            }
            else -> {
                val lines = uiState.lines
                // Each row receives the whole list and its index rather than a single element.
                items(
                    count = lines.size,
                    itemContent = { index -> StationLineItem(lines, viewModel, index) }
                )
            }
        }
    }
}
