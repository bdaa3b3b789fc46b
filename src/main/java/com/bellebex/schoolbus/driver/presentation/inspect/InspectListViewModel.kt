/*
 * Loads inspection tasks page by page from the repository into one UI state flow, and separately
 * exposes the set of submitted task ids read from local storage. Creating the ViewModel starts a
 * first-page load. refresh reloads page one under its own flag, while loadMore appends the next
 * page. Each load path sets its flag before the request and clears it in both the success and
 * failure branches.
 */
package com.bellebex.schoolbus.driver.presentation.inspect

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.schoolbus.driver.data.InspectSubmitStorage
import com.bellebex.shared.core.data.repository.InspectRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class InspectListViewModel @Inject constructor(
    private val inspectRepository: InspectRepository,
    private val submitStorage: InspectSubmitStorage
) : ViewModel() {

    private val _uiState = MutableStateFlow(InspectListUiState())
    val uiState: StateFlow<InspectListUiState> = _uiState.asStateFlow()

    /**
     * Seeded from storage once at construction; it does not see later storage writes until
     * refreshSubmitted is called.
     */
    private val _submittedIds = MutableStateFlow(submitStorage.submittedIds())
    /** 已提交审车任务 id */
    val submittedIds: StateFlow<Set<Long>> = _submittedIds.asStateFlow()

    /**
     * Loading starts as soon as the ViewModel is created, so the screen needs no explicit first
     * call.
     */
    init {
        loadTasks()
    }

    /** 重新读取已提交列表 */
    fun refreshSubmitted() {
        _submittedIds.value = submitStorage.submittedIds()
    }

    fun loadTasks() {
        viewModelScope.launch {
            // Clearing error here hides any earlier failure text while the new request runs.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val result = inspectRepository.getTaskPage(pageNo = 1, pageSize = PAGE_SIZE)
            Log.d("InspectListVM", "loadTasks success=${result.isSuccess} error=${result.exceptionOrNull()?.message}")
            // hasMore compares the server total with the items held: a total of 23 with 10 items
            // loaded gives true. A null item list counts as empty, so hasMore then depends only on
            // whether the total is positive.
            result.fold(
                onSuccess = { page ->
                    val tasks = page.items ?: emptyList()
                    Log.d("InspectListVM", "loadTasks count=${tasks.size} total=${page.total}")
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        tasks = tasks,
                        page = 1,
                        total = page.total,
                        hasMore = (page.total > tasks.size),
                        message = "接口返回 ${tasks.size} 条 / 共 ${page.total} 条"
                    )
                },
                onFailure = { e ->
                    Log.e("InspectListVM", "loadTasks failed: ${e.message}", e)
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = e.message ?: "加载失败",
                        message = "错误: ${e.message ?: ""}"
                    )
                }
            )
        }
    }

    fun loadMore() {
        val current = _uiState.value
        // Returns early while any of the three load flags is set or when hasMore is false, so this
        // method never starts a page request on top of another load.
        if (current.isLoadingMore || current.isLoading || current.isRefreshing || !current.hasMore) return
        viewModelScope.launch {
            _uiState.value = current.copy(isLoadingMore = true)
            // The next page comes from the page recorded when the method was called. With page 2
            // holding 20 of 23 items, page 3 is requested, the list reaches 23 and hasMore turns
            // false.
            val nextPage = current.page + 1
            val result = inspectRepository.getTaskPage(pageNo = nextPage, pageSize = PAGE_SIZE)
            // On failure the page number and tasks are left unchanged, so the next call asks for
            // the same page again.
            result.fold(
                onSuccess = { page ->
                    val newTasks = _uiState.value.tasks + (page.items ?: emptyList())
                    _uiState.value = _uiState.value.copy(
                        tasks = newTasks,
                        page = nextPage,
                        total = page.total,
                        hasMore = (page.total > newTasks.size),
                        isLoadingMore = false,
                        message = "已加载 ${newTasks.size} 条 / 共 ${page.total} 条"
                    )
                },
                onFailure = { e ->
                    Log.e("InspectListVM", "loadMore failed: ${e.message}", e)
                    _uiState.value = _uiState.value.copy(
                        isLoadingMore = false,
                        error = e.message ?: "加载更多失败",
                        message = "错误: ${e.message ?: ""}"
                    )
                }
            )
        }
    }

    /** 刷新：重新拉取第一页 */
    fun refresh() {
        // Sets isRefreshing rather than isLoading, and on success replaces the whole list with
        // page one, dropping any pages appended by loadMore.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isRefreshing = true, error = null)
            inspectRepository.getTaskPage(pageNo = 1, pageSize = PAGE_SIZE).fold(
                onSuccess = { page ->
                    val tasks = page.items ?: emptyList()
                    _uiState.value = _uiState.value.copy(
                        isRefreshing = false,
                        tasks = tasks,
                        page = 1,
                        total = page.total,
                        hasMore = (page.total > tasks.size),
                        message = "接口返回 ${tasks.size} 条 / 共 ${page.total} 条"
                    )
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(
                        isRefreshing = false,
                        error = e.message ?: "刷新失败",
                        message = "错误: ${e.message ?: ""}"
                    )
                }
            )
        }
    }

    /**
     * Only error is reset; message keeps its last text.
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    companion object {
        /**
         * All three requests use this page size, but the hasMore checks rely on the server total
         * rather than on this value.
         */
        private const val PAGE_SIZE = 10
    }
}
