/*
 * Runs a driver's student check-in screen for one task, with all output going through a single
 * CheckInUiState flow that the UI observes. On creation it reads the task id, loads the task
 * detail to learn the working type and the current station, and only then loads the student list.
 * A check-in call needs that resolved station. On success it marks the student in the local list
 * rather than reloading it. Error and success messages stay in the state until clearMessages is
 * called.
 */
package com.bellebex.schoolbus.driver.presentation.checkin

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.shared.core.data.model.BusStationDto
import com.bellebex.shared.core.data.model.BusStudentDto
import com.bellebex.shared.core.data.model.Student
import com.bellebex.shared.core.data.repository.CheckInRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CheckInViewModel @Inject constructor(
    private val checkInRepository: CheckInRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing or non-numeric argument yields 0, which init treats as an invalid task and never
     * requests anything.
     */
    private val taskId: Long = savedStateHandle.get<String>("taskId")?.toLongOrNull() ?: 0L
    /**
     * Starts at 1 for the first detail request and is then replaced by the task's value, with
     * anything other than 2 becoming 1.
     */
    private var workingType: Int = 1
    /**
     * Stays 0 until a task detail with at least one station arrives, and checkIn refuses while it
     * is 0.
     */
    private var stationId: Long = 0L

    private val _uiState = MutableStateFlow(CheckInUiState())
    val uiState: StateFlow<CheckInUiState> = _uiState.asStateFlow()

    init {
        if (taskId > 0L) {
            loadTaskDetail()
        } else {
            _uiState.value = _uiState.value.copy(errorMessage = "无效的任务ID")
        }
    }

    private fun loadTaskDetail() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            checkInRepository.getTaskDetail(taskId, workingType)
                .onSuccess { detail ->
                    workingType = if (detail.workingType == 2) 2 else 1
                    val stations = detail.subStation ?: emptyList()
                    // For example, stations with ids 5 and 7 named A and B give 7 when the current
                    // name is B, and give 5 when the name is null or unknown.
                    stationId = resolveStationId(stations, detail.currentStationName)
                    // Called only after workingType and stationId are set, so the student request
                    // uses the task's own working type; isLoading stays true across both requests.
                    loadStudents()
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = error.message ?: "加载任务失败"
                    )
                }
        }
    }

    private fun loadStudents() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            checkInRepository.getStudents(taskId, workingType, 0L)
                .onSuccess { students ->
                    val mapped = students.map { it.toUiStudent() }
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        students = mapped
                    )
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = error.message ?: "加载学生名单失败"
                    )
                }
        }
    }

    fun checkIn(studentId: String) {
        viewModelScope.launch {
            if (stationId <= 0L) {
                _uiState.value = _uiState.value.copy(errorMessage = "尚未获取到当前站点，无法签到")
                return@launch
            }
            // An id not in the current list returns silently, setting neither loading nor an
            // error.
            val currentStudent = _uiState.value.students.find { it.studentId == studentId } ?: return@launch
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            checkInRepository.checkIn(
                taskId = taskId,
                studentId = studentId,
                studentName = currentStudent.name,
                workingType = workingType,
                stationId = stationId
            ).onSuccess {
                // Only the matching entry changes, so the rest of the list keeps its loaded state
                // without a reload.
                val updated = _uiState.value.students.map { student ->
                    if (student.studentId == studentId) student.copy(checkedIn = true) else student
                }
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    students = updated,
                    successMessage = "签到成功"
                )
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = error.message ?: "签到失败"
                )
            }
        }
    }

    fun clearMessages() {
        _uiState.value = _uiState.value.copy(errorMessage = null, successMessage = null)
    }

    // Falls back to the first station when none matches the current station name.
    private fun resolveStationId(stations: List<BusStationDto>, currentStationName: String?): Long {
        // An empty station list gives 0, which later blocks every check-in.
        if (stations.isEmpty()) return 0L
        val matched = stations.firstOrNull { it.stationName == currentStationName }
        return matched?.stationId ?: stations.first().stationId
    }

    /**
     * The student id falls back to the numeric id as text, then to an empty string; a student
     * counts as checked in when either state or sign equals 1.
     */
    private fun BusStudentDto.toUiStudent(): Student {
        return Student(
            studentId = studentId ?: id?.toString().orEmpty(),
            name = studentName ?: "未知学生",
            className = studentClass.orEmpty(),
            checkedIn = state == 1 || sign == 1
        )
    }
}
