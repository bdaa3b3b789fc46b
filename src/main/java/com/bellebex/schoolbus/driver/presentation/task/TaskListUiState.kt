package com.bellebex.schoolbus.driver.presentation.task

import com.bellebex.shared.core.data.model.Task

/** 今日任务列表状态 */
data class TaskListUiState(
    val tasks: List<Task> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
