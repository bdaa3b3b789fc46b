/*
 * A Hilt view model backs the driver's student screens. It loads students grouped by line and
 * tracks which groups are collapsed. It also loads one student's detail, submits change
 * applications, lists applications and approves or rejects them. Each action calls a
 * StudentRepository method that returns a Result, then writes the outcome into one StudentUiState
 * flow by copying the current value, so the fields it does not touch keep their values. Creating
 * the view model starts the first load.
 */
package com.bellebex.schoolbus.driver.presentation.student

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.shared.core.data.model.StudentApplyInput
import com.bellebex.shared.core.data.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StudentViewModel @Inject constructor(
    private val studentRepository: StudentRepository,
) : ViewModel() {

    /**
     * This is the only writable state. Every update replaces the whole value with a copy, and the
     * screen observes it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(StudentUiState())
    val uiState: StateFlow<StudentUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Error and message are cleared before the request, so a banner left by an earlier
            // failure or submit is not shown during a reload.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null, message = null)
            studentRepository.getStudentLines()
                .onSuccess { data ->
                    // 默认全部折叠
                    val allLines = data.lines.map { it.lineName }.toSet()
                    val prev = _uiState.value.lines
                    // 仅首次（之前无 lines）时默认全折叠；后续刷新沿用当前折叠集合
                    val collapsed = if (prev.isEmpty()) allLines else _uiState.value.collapsedLines
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        consumerName = data.consumerName,
                        lines = data.lines.map { g -> StudentLineGroup(g.lineName, g.students) },
                        studentCount = data.studentCount,
                        collapsedLines = collapsed,
                    )
                }
                .onFailure { e ->
                    Log.e(TAG, "load student lines failed: ${e.message}", e)
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = e.message ?: "加载失败",
                    )
                }
        }
    }

    fun toggleLine(lineName: String) {
        val cur = _uiState.value.collapsedLines
        // Adding or removing the name flips its membership, so toggling the same line twice
        // restores the original set. A name that is not among the loaded lines is still added.
        val next = if (cur.contains(lineName)) cur - lineName else cur + lineName
        _uiState.value = _uiState.value.copy(collapsedLines = next)
    }

    /** 加载学生详情 */
    fun loadDetail(studentId: Long) {
        // Non-positive IDs return without changing state or calling the repository.
        if (studentId <= 0) return
        viewModelScope.launch {
            // Only error is reset here. Message is left as it was, so submit or approve feedback
            // survives opening a detail.
            _uiState.value = _uiState.value.copy(isLoadingDetail = true, error = null)
            studentRepository.getStudentDetail(studentId)
                .onSuccess { detail ->
                    _uiState.value = _uiState.value.copy(isLoadingDetail = false, detail = detail)
                }
                .onFailure { e ->
                    Log.e(TAG, "load student detail failed: ${e.message}", e)
                    _uiState.value = _uiState.value.copy(
                        isLoadingDetail = false,
                        error = e.message ?: "加载详情失败",
                    )
                }
        }
    }

    fun closeDetail() {
        // Closing the detail also drops any pending message, such as a submit result shown over
        // the detail.
        _uiState.value = _uiState.value.copy(detail = null, message = null)
    }

    fun submitApply(operationId: Long, studentId: Long, boardingName: String, getOffName: String, reason: String, onDone: (Boolean) -> Unit) {
        // While a submit is in flight, further calls return at once and their onDone is never
        // invoked.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSubmitting = true, message = null)
            val input = StudentApplyInput(
                operationId = operationId,
                studentId = studentId,
                boardingStationName = boardingName,
                getOffStationName = getOffName,
                reason = reason,
            )
            studentRepository.applyChange(input)
                .onSuccess { result ->
                    _uiState.value = _uiState.value.copy(
                        isSubmitting = false,
                        message = "申请已提交（编号 ${result.applicationId}）",
                    )
                    // The callback runs after the success message is stored, so the caller already
                    // sees it in state.
                    onDone(true)
                }
                .onFailure { e ->
                    Log.e(TAG, "submit apply failed: ${e.message}", e)
                    // Failures go into message rather than error, keeping submit feedback separate
                    // from load errors.
                    _uiState.value = _uiState.value.copy(isSubmitting = false, message = "提交失败：${e.message}")
                    onDone(false)
                }
        }
    }

    fun loadApplications(mode: String) {
        viewModelScope.launch {
            // Mode is stored so the screen knows which list the applications belong to.
            _uiState.value = _uiState.value.copy(isLoadingApplications = true, error = null, mode = mode)
            val mine = mode == "mine"
            // The "mine" mode asks for status -1. Every other mode string asks for status 0 with
            // mine = false.
            val status = if (mine) -1 else 0
            studentRepository.getApplications(mine, status)
                .onSuccess { apps ->
                    _uiState.value = _uiState.value.copy(isLoadingApplications = false, applications = apps)
                }
                .onFailure { e ->
                    Log.e(TAG, "load applications failed: ${e.message}", e)
                    _uiState.value = _uiState.value.copy(
                        isLoadingApplications = false,
                        error = e.message ?: "加载申请失败",
                    )
                }
        }
    }

    fun approve(applicationId: Long, approve: Boolean, opinion: String, onDone: (Boolean) -> Unit) {
        // This uses the same guard as submitApply, with its own isApproving flag.
        if (_uiState.value.isApproving) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isApproving = true, message = null)
            studentRepository.approve(applicationId, approve, opinion)
                .onSuccess {
                    // The success text is picked by the approve argument.
                    _uiState.value = _uiState.value.copy(isApproving = false, message = if (approve) "已通过该申请" else "已驳回该申请")
                    onDone(true)
                }
                .onFailure { e ->
                    Log.e(TAG, "approve failed: ${e.message}", e)
                    _uiState.value = _uiState.value.copy(isApproving = false, message = "审核失败：${e.message}")
                    onDone(false)
                }
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun clearMessage() {
        _uiState.value = _uiState.value.copy(message = null)
    }

    /**
     * This tag is used by every Log.e call in this class.
     */
    companion object { private const val TAG = "StudentVM" }
}
