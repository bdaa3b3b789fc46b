package com.bellebex.schoolbus.driver.presentation.student

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.bellebex.schoolbus.driver.presentation.common.BackTopBar
import com.bellebex.schoolbus.driver.presentation.common.ErrorRetryBox
import com.bellebex.schoolbus.driver.presentation.common.ErrorRetryRow
import com.bellebex.schoolbus.driver.presentation.common.FieldRow
import com.bellebex.shared.core.data.model.StudentDetail
import com.bellebex.shared.core.data.model.StudentRide

/** 学生档案：按线路分组的学生列表；点击学生查看详情并申请调整站点 */
@Composable
fun StudentScreen(
    onBack: () -> Unit,
    viewModel: StudentViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val detail = uiState.detail

    BackHandler(enabled = detail != null) { viewModel.closeDetail() }

    Scaffold(
        topBar = {
            BackTopBar(if (detail != null) "学生详情" else "学生档案", { if (detail != null) viewModel.closeDetail() else onBack() })
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (uiState.isLoadingDetail) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            if (detail != null) {
                StudentDetailContent(
                    detail = detail,
                    isSubmitting = uiState.isSubmitting,
                    message = uiState.message,
                    viewModel = viewModel,
                )
            } else {
                StudentListContent(uiState = uiState, viewModel = viewModel)
            }
        }
    }
}

@Composable
private fun StudentListContent(uiState: StudentUiState, viewModel: StudentViewModel) {
    when {
        uiState.isLoading && uiState.lines.isEmpty() -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        }
        uiState.error != null && uiState.lines.isEmpty() -> {
            ErrorRetryBox(uiState.error.orEmpty(), viewModel::load, Modifier.fillMaxSize())
        }
        uiState.lines.isEmpty() -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无学生") }
        }
        else -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                item {
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                        if (uiState.consumerName.isNotBlank()) {
                            Text(uiState.consumerName, style = MaterialTheme.typography.titleMedium)
                        }
                        Text(
                            "线路 ${uiState.lines.size} 条 · 学生 ${uiState.studentCount} 名",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        uiState.error?.let { error ->
                            ErrorRetryRow(error, viewModel::load, Modifier.fillMaxWidth())
                        }
                        uiState.message?.let { Text(it) }
                    }
                }
                uiState.lines.forEach { group ->
                    val expanded = group.lineName !in uiState.collapsedLines
                    item {
                        LineHeader(
                            group = group,
                            expanded = expanded,
                            onClick = { viewModel.toggleLine(group.lineName) },
                        )
                    }
                    if (expanded) {
                        items(group.students) { ride ->
                            StudentRow(ride = ride, onClick = { viewModel.loadDetail(ride.studentId) })
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun LineHeader(group: StudentLineGroup, expanded: Boolean, onClick: () -> Unit) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(group.lineName, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Text("${group.students.size} 人", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Icon(
                if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = if (expanded) "收起" else "展开",
            )
        }
        HorizontalDivider()
    }
}

@Composable
private fun StudentRow(ride: StudentRide, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 32.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(ride.studentName, style = MaterialTheme.typography.bodyLarge)
            Text(ride.className, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Text(
            "${ride.boardingStationName} → ${ride.getOffStationName}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun StudentDetailContent(
    detail: StudentDetail,
    isSubmitting: Boolean,
    message: String?,
    viewModel: StudentViewModel,
) {
    var boardingName by rememberSaveable(detail.studentId) { mutableStateOf("") }
    var getOffName by rememberSaveable(detail.studentId) { mutableStateOf("") }
    var reason by rememberSaveable(detail.studentId) { mutableStateOf("") }
    val firstRide = detail.rides.firstOrNull()

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(detail.studentName, style = MaterialTheme.typography.titleLarge)
                    FieldRow("班级", detail.className)
                    FieldRow("电话", detail.phone)
                    FieldRow("地址", detail.address)
                }
            }
        }
        item { Text("乘车信息", style = MaterialTheme.typography.titleMedium) }
        if (detail.rides.isEmpty()) {
            item { Text("暂无乘车信息", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        } else {
            items(detail.rides) { ride ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(ride.lineName, style = MaterialTheme.typography.titleSmall)
                        FieldRow("上车站点", ride.boardingStationName)
                        FieldRow("下车站点", ride.getOffStationName)
                    }
                }
            }
        }
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("申请调整站点", style = MaterialTheme.typography.titleMedium)
                    OutlinedTextField(
                        value = boardingName,
                        onValueChange = { boardingName = it },
                        label = { Text("新上车站点") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = getOffName,
                        onValueChange = { getOffName = it },
                        label = { Text("新下车站点") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = reason,
                        onValueChange = { reason = it },
                        label = { Text("调整原因") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Button(
                        onClick = {
                            viewModel.submitApply(
                                operationId = firstRide?.operationId ?: 0L,
                                studentId = detail.studentId,
                                boardingName = boardingName,
                                getOffName = getOffName,
                                reason = reason,
                            ) { ok ->
                                if (ok) {
                                    boardingName = ""
                                    getOffName = ""
                                    reason = ""
                                }
                            }
                        },
                        enabled = !isSubmitting && firstRide != null,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(if (isSubmitting) "提交中…" else "提交申请")
                    }
                    message?.let { Text(it) }
                }
            }
        }
    }
}
