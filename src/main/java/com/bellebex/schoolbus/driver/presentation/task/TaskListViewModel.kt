/*
 * Holds the state of today's task screen and fills it from TaskRepository.getTodayTasks. Loading
 * starts once when the ViewModel is created and again on each load() call. Every step copies the
 * latest state, so the tasks already shown survive a failed reload and only the error is set.
 */
package com.bellebex.schoolbus.driver.presentation.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.shared.core.data.repository.TaskRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** 今日任务（行程）列表 */
@HiltViewModel
class TaskListViewModel @Inject constructor(
    private val taskRepository: TaskRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TaskListUiState())
    val uiState: StateFlow<TaskListUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    /**
     * Each call launches its own coroutine in viewModelScope, which ends with the ViewModel. Calls
     * are not merged, so when two overlap, the result that lands last is the one that stays.
     */
    fun load() {
        viewModelScope.launch {
            // The current tasks stay visible while reloading.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            taskRepository.getTodayTasks().fold(
                onSuccess = { tasks ->
                    _uiState.value = _uiState.value.copy(isLoading = false, tasks = tasks)
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = e.message ?: "加载任务失败")
                },
            )
        }
    }
}
