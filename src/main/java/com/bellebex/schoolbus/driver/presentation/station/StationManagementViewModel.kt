/*
 * Manages the reorder screen for station lines through a single state flow that the UI observes.
 * Loading or refreshing fetches the lines from the repository. Opening a line copies its station
 * ids into both a local order and a server order. Move and reset calls change only the local
 * order. Saving sends the local order to the repository and then fetches again, so the server's
 * result replaces the edits.
 */
package com.bellebex.schoolbus.driver.presentation.station

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.shared.core.data.model.StationLine
import com.bellebex.shared.core.data.repository.StationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 司机端站点管理 ViewModel：上下移动调整线路站点顺序并保存。
 */
@HiltViewModel
class StationManagementViewModel @Inject constructor(
    private val stationRepository: StationRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(StationManagementUiState())
    val uiState: StateFlow<StationManagementUiState> = _uiState.asStateFlow()

    /**
     * Fetches as soon as the ViewModel is created, so the first state shows the initial-loading
     * flag.
     */
    init { load() }

    fun load() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isInitialLoading = true, errorMessage = null, saveMessage = null)
            fetchLines()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isRefreshing = true, errorMessage = null)
            fetchLines()
        }
    }

    /**
     * Both outcomes clear the two loading flags, so load and refresh share this one ending.
     */
    private suspend fun fetchLines() {
        // When the selected line is found again, both orders are reset to the server's station ids
        // and unsaved edits are dropped. Otherwise both orders keep their current values.
        stationRepository.getMyStationLines().fold(
            onSuccess = { data ->
                // 保留用户已选中线路的站点顺序；找不到该线路时沿用当前顺序
                val sel = data.lines.find { it.lineId == _uiState.value.selectedLineId }
                val ids = sel?.stations?.map { it.stationId }
                _uiState.value = _uiState.value.copy(
                    isInitialLoading = false,
                    isRefreshing = false,
                    consumerName = data.consumerName,
                    lines = data.lines,
                    localOrder = ids ?: _uiState.value.localOrder,
                    serverOrder = ids ?: _uiState.value.serverOrder,
                )
            },
            onFailure = {
                Log.e(TAG, "load station lines failed: ${it.message}", it)
                _uiState.value = _uiState.value.copy(
                    isInitialLoading = false,
                    isRefreshing = false,
                    errorMessage = it.message ?: "加载失败",
                )
            },
        )
    }

    /** 选中某条线路，进入编辑模式（本地 order = server order 的副本）。 */
    fun openLine(line: StationLine) {
        // One list is stored as both orders, so an untouched line has localOrder equal to
        // serverOrder.
        val order = line.stations.map { it.stationId }
        _uiState.value = _uiState.value.copy(
            selectedLineId = line.lineId,
            selectedLineName = line.lineName,
            localOrder = order,
            serverOrder = order,
            saveMessage = null,
        )
    }

    fun backToLines() {
        // A selectedLineId of 0L means that no line is open, and saveOrder refuses to run in that
        // state.
        _uiState.value = _uiState.value.copy(
            selectedLineId = 0L,
            selectedLineName = "",
            localOrder = emptyList(),
            serverOrder = emptyList(),
            saveMessage = null,
        )
    }

    fun moveUp(index: Int) { swap(index, index - 1) }

    fun moveDown(index: Int) { swap(index, index + 1) }

    private fun swap(from: Int, to: Int) {
        val cur = _uiState.value.localOrder
        // Moving the first item up or the last item down points outside the list, so the call does
        // nothing.
        if (from !in cur.indices || to !in cur.indices) return
        val mutable = cur.toMutableList()
        // `also` reads mutable[to] before it is overwritten. For example, [A,B,C] with swap(1,0)
        // becomes [B,A,C].
        mutable[from] = mutable[to].also { mutable[to] = mutable[from] }
        // Any edit clears an earlier save result, so the message never describes an order that has
        // since changed.
        _uiState.value = _uiState.value.copy(localOrder = mutable, saveMessage = null)
    }

    /** 丢弃编辑中改动，回退到服务端原始顺序。 */
    fun resetOrder() {
        _uiState.value = _uiState.value.copy(localOrder = _uiState.value.serverOrder, saveMessage = null)
    }

    /** 提交当前排序到服务端。 */
    fun saveOrder() {
        val s = _uiState.value
        // Nothing is sent for an empty order, when no line is open, or while a save is still
        // running.
        if (s.selectedLineId == 0L || s.localOrder.isEmpty() || s.isSaving) return
        viewModelScope.launch {
            _uiState.value = s.copy(isSaving = true, saveMessage = null)
            stationRepository.reorderStations(s.selectedLineId, s.localOrder).fold(
                onSuccess = { resp ->
                    // 重新拉取，把服务端最新顺序写回
                    fetchLines()
                    _uiState.value = _uiState.value.copy(
                        isSaving = false,
                        saveMessage = "已保存：${resp.updated} 个站点顺序已更新",
                    )
                },
                onFailure = {
                    Log.e(TAG, "reorder stations failed: ${it.message}", it)
                    _uiState.value = _uiState.value.copy(
                        isSaving = false,
                        saveMessage = "保存失败：${it.message}",
                    )
                },
            )
        }
    }

    /**
     * Clears only the load error and leaves the save message unchanged.
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /**
     * Log tag used by both failure paths.
     */
    companion object { private const val TAG = "StationMgmtVM" }
}
