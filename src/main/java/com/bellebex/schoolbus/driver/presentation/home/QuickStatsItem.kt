/*
 * Renders the task statistics card as lazy-grid item content and works out the counts from the
 * current task list each time it composes.
 */
package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.bellebex.schoolbus.driver.presentation.task.TaskListUiState
import com.bellebex.shared.core.data.model.TaskStatus

internal class QuickStatsItem(
    private val onOpenTasks: () -> Unit,
    private val uiState: State<TaskListUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Reading uiState.value here ties this composition to the state, so the counts update when
        // the task list changes. A task in neither status counts only toward the total: 5 tasks
        // with 2 pending and 1 completed leave 2 in neither count.
        QuickStatsCard(
            onOpenTasks = onOpenTasks,
            totalTasks = uiState.value.tasks.size,
            pendingTasks = uiState.value.tasks.count { it.status == TaskStatus.PENDING },
            completedTasks = uiState.value.tasks.count { it.status == TaskStatus.COMPLETED },
        )
    }
}
