/*
 * Drives the inspection-task detail screen. It reads a task id from saved navigation state and
 * loads the task, then builds its checklist. The checklist comes from the task's embedded JSON,
 * or, if that yields nothing, from fetching each listed item id. The list is then narrowed to the
 * current role. All screen state lives in one `MutableStateFlow` that every action replaces with a
 * copy. Users flag items abnormal and add notes, then `submit` sends one record per item and marks
 * the task submitted locally only if every record succeeds.
 */
package com.bellebex.schoolbus.driver.presentation.inspect

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.schoolbus.driver.DriverRole
import com.bellebex.schoolbus.driver.data.InspectSubmitStorage
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.data.model.InspectItemUi
import com.bellebex.shared.core.data.model.InspectRecordInput
import com.bellebex.shared.core.data.repository.InspectRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@HiltViewModel
class InspectDetailViewModel @Inject constructor(
    private val inspectRepository: InspectRepository,
    private val submitStorage: InspectSubmitStorage,
    private val userSessionManager: UserSessionManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The id arrives as a String. A missing or non-numeric value becomes 0, which init treats as
     * invalid, so no load happens.
     */
    private val taskId: Long = savedStateHandle.get<String>("taskId")?.toLongOrNull() ?: 0L

    private val _uiState = MutableStateFlow(InspectDetailUiState())
    val uiState: StateFlow<InspectDetailUiState> = _uiState.asStateFlow()

    init {
        // The submitted flag is applied before loading, so a task already submitted on this device
        // shows as submitted even while loading or if loading fails.
        if (taskId > 0) {
            // 进入页面时检查本地是否已提交过该任务
            if (submitStorage.isSubmitted(taskId)) {
                _uiState.value = _uiState.value.copy(isSubmitted = true)
            }
            loadDetail()
        } else {
            _uiState.value = _uiState.value.copy(errorMessage = "无效的车检任务ID")
        }
    }

    /** 司机=1，配备人员=2 */
    private val myInspector: Int
        get() = if (userSessionManager.role == DriverRole.CARETAKER) 2 else 1

    private fun loadDetail() {
        viewModelScope.launch {
            // Clears any earlier error so a retry starts from a clean message state.
            _uiState.value = _uiState.value.copy(isLoadingDetail = true, errorMessage = null)
            val taskResult = inspectRepository.getTaskDetail(taskId)
            // `return@launch` exits the coroutine here, so `getOrThrow` below only runs on a
            // successful result.
            taskResult.onFailure { err ->
                _uiState.value = _uiState.value.copy(isLoadingDetail = false, errorMessage = err.message ?: "加载车检任务失败")
                return@launch
            }
            val task = taskResult.getOrThrow()
            val rawItem = task.inspectionItem ?: ""
            // `isDetail` is true only when the raw text parsed as a JSON array.
            val (parsedItems, isDetail) = parseItems(rawItem)

            // The id fallback runs only when parsing yields no items, that is, blank text or an
            // empty array. Example: inspectIds "3, ,x,7" gives [3, 7]; blanks and non-numbers are
            // dropped.
            val resolvedItems = if (parsedItems.isNotEmpty()) {
                parsedItems
            } else {
                var fetchedItems: List<InspectItemUi> = emptyList()
                val inspectIds = (task.inspectIds ?: "")
                    .split(",")
                    .mapNotNull { it.trim().takeIf(String::isNotEmpty)?.toLongOrNull() }
                if (inspectIds.isNotEmpty()) {
                    fetchedItems = fetchItems(inspectIds)
                }
                fetchedItems
            }

            // Items with no inspector are shown to both roles. A caretaker (2) sees items whose
            // inspector is null or 2.
            val filteredItems = resolvedItems.filter { item ->
                item.inspector == null || item.inspector == myInspector
            }

            _uiState.value = _uiState.value.copy(
                isLoadingDetail = false,
                task = task,
                items = filteredItems,
                isParsedFromDetail = isDetail
            )
        }
    }

    /**
     * Fetches items one by one in id order. Failed ids are logged and skipped, so the result can
     * be shorter than `ids`. Every item starts with status 0 and an empty note; a blank name falls
     * back to a label built from the item id.
     */
    private suspend fun fetchItems(ids: List<Long>): List<InspectItemUi> {
        val items = mutableListOf<InspectItemUi>()
        for (id in ids) {
            val itemResult = inspectRepository.getInspectItem(id)
            itemResult.getOrNull()?.let { item ->
                items += InspectItemUi(
                    name = item.inspectionItem?.takeIf { it.isNotBlank() } ?: "检查项#${item.id}",
                    status = 0,
                    note = "",
                    typeKey = item.typeKey,
                    typeValue = item.typeValue,
                    uploadType = item.uploadType,
                    isDefault = item.isDefault,
                    inspector = item.inspector
                )
            }
            itemResult.onFailure { err ->
                Log.w("InspectDetailVM", "拉取检查项失败 id=$id err=${err.message}")
            }
        }
        return items
    }

    /**
     * Returns the items plus whether they came from a JSON array. Text that is not JSON becomes a
     * single item named with the whole raw string, flagged false.
     */
    private fun parseItems(raw: String): Pair<List<InspectItemUi>, Boolean> {
        if (raw.isBlank()) return emptyList<InspectItemUi>() to false
        return try {
            val arr = JSONArray(raw)
            val list = mutableListOf<InspectItemUi>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i)
                if (obj != null) {
                    // The name is taken from "name", then "item", then "content", then a 1-based
                    // position label. For example, a third entry with none of these is labelled
                    // with 3.
                    val name = obj.optString("name").ifBlank {
                        obj.optString("item").ifBlank { obj.optString("content").ifBlank { "检查项${i+1}" } }
                    }
                    // Status 1 is accepted as either the string "1" or the number 1; anything else
                    // counts as 0.
                    val status = if (obj.optString("status").toIntOrNull() == 1 || obj.optInt("status", 0) == 1) 1 else 0
                    val note = obj.optString("note").ifBlank { obj.optString("remark") }
                    // Only 1 or 2 is kept. Any other value becomes null, which the role filter
                    // shows to everyone.
                    val inspector = obj.optInt("inspector", 0).takeIf { it == 1 || it == 2 }
                    list += InspectItemUi(
                        name = name,
                        status = status,
                        note = note,
                        inspector = inspector
                    )
                } else {
                    // Non-object entries still take a slot with a positional name, so numbering
                    // stays aligned with array positions.
                    list += InspectItemUi(name = "检查项${i+1}")
                }
            }
            list to true
        } catch (e: Exception) {
            listOf(InspectItemUi(name = raw)) to false
        }
    }

    /**
     * An out-of-range index is ignored. Clearing the abnormal flag also wipes the note, while
     * setting it keeps any existing note.
     */
    fun setItemAbnormal(index: Int, abnormal: Boolean) {
        val list = _uiState.value.items.toMutableList()
        if (index !in list.indices) return
        list[index] = list[index].copy(status = if (abnormal) 1 else 0, note = if (abnormal) list[index].note else "")
        _uiState.value = _uiState.value.copy(items = list)
    }

    /**
     * A note is stored whatever the item's status.
     */
    fun setItemNote(index: Int, note: String) {
        val list = _uiState.value.items.toMutableList()
        if (index !in list.indices) return
        val current = list[index]
        list[index] = current.copy(note = note)
        _uiState.value = _uiState.value.copy(items = list)
    }

    /**
     * 逐项提交，每条记录对应一个检查项。
     * inspectorType: 1=司机（DRIVER），2=配备人员（CARETAKER）
     */
    fun submit(inspectorType: Int) {
        // Uses the loaded task's id, so this does nothing until detail has loaded. The items are
        // captured now, so edits made during submission are not sent.
        val taskId = _uiState.value.task?.id ?: return
        val items = _uiState.value.items
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSubmitting = true, errorMessage = null)
            if (items.isEmpty()) {
                _uiState.value = _uiState.value.copy(
                    isSubmitting = false,
                    errorMessage = "没有可提交的检查项",
                    submitErrorMsg = "提交失败：没有可提交的检查项"
                )
                return@launch
            }
            val errors = mutableListOf<String>()
            // Records are sent sequentially, one per item. A failure does not stop the loop; each
            // one is collected as "name:message".
            for (item in items) {
                val result = inspectRepository.addRecord(
                    InspectRecordInput(
                        taskId = taskId,
                        inspector = inspectorType,
                        inspectionItem = item.name.take(60),
                        status = item.status,
                        typeKey = item.typeKey,
                        typeValue = item.typeValue,
                        uploadType = item.uploadType,
                        isDefault = item.isDefault
                    )
                )
                result.onFailure { err ->
                    errors += "${item.name}:${err.message ?: "未知错误"}"
                }
            }
            // The task is persisted as submitted only when every record succeeded, so the next
            // visit's init shows it as submitted.
            if (errors.isEmpty()) {
                submitStorage.markSubmitted(taskId)
                val msg = "车检提交成功（${items.size}项）"
                _uiState.value = _uiState.value.copy(isSubmitting = false, isSubmitted = true, submitSuccessMsg = msg, submitErrorMsg = null)
            } else {
                // For example, two failed items produce both entries joined with "；" after the
                // prefix.
                val msg = "提交失败：${errors.joinToString("；")}"
                _uiState.value = _uiState.value.copy(
                    isSubmitting = false,
                    errorMessage = "部分提交失败",
                    submitErrorMsg = msg
                )
            }
        }
    }

    /**
     * Resets only the error and success texts, leaving the loading, submitting and submitted flags
     * as they are.
     */
    fun clearMessages() {
        _uiState.value = _uiState.value.copy(errorMessage = null, submitSuccessMsg = null)
    }

    private fun buildItemJson(items: List<InspectItemUi>): String {
        val arr = JSONArray()
        items.forEach { item ->
            arr.put(JSONObject().put("name", item.name).put("status", item.status).put("note", item.note))
        }
        return arr.toString()
    }
}
