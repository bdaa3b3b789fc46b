package com.bellebex.schoolbus.driver.presentation.inspect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.bellebex.schoolbus.driver.presentation.common.BackTopBar
import com.bellebex.shared.core.data.model.InspectItemUi

/** 车辆检查详情：逐项标记异常并提交。inspectorType：1=司机，2=照管员 */
@Composable
fun InspectDetailScreen(
    inspectorType: Int,
    onBack: () -> Unit,
    viewModel: InspectDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val task = uiState.task

    Scaffold(
        topBar = {
            BackTopBar("检查详情", onBack)
        },
    ) { padding ->
        when {
            uiState.isLoadingDetail -> {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            task == null -> {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    Text(
                        uiState.errorMessage ?: "暂无检查项",
                        color = if (uiState.errorMessage != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(task.taskDate ?: "-", style = MaterialTheme.typography.titleMedium)
                            Text(
                                task.taskTypeValue ?: task.taskType ?: "-",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    if (uiState.items.isEmpty()) {
                        item { Text("暂无检查项") }
                    } else {
                        itemsIndexed(uiState.items) { index, item ->
                            InspectItemCard(
                                item = item,
                                enabled = !uiState.isSubmitting,
                                onAbnormalChange = { viewModel.setItemAbnormal(index, it) },
                                onNoteChange = { viewModel.setItemNote(index, it) },
                            )
                        }
                    }
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            uiState.submitSuccessMsg?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
                            uiState.submitErrorMsg?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                            uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                            Button(
                                onClick = { viewModel.submit(inspectorType) },
                                enabled = !uiState.isSubmitting && !uiState.isSubmitted,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                if (uiState.isSubmitting) {
                                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                                } else {
                                    Text(if (uiState.isSubmitted) "已提交" else "提交")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun InspectItemCard(
    item: InspectItemUi,
    enabled: Boolean,
    onAbnormalChange: (Boolean) -> Unit,
    onNoteChange: (String) -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.name, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                Text("异常", style = MaterialTheme.typography.bodyMedium)
                Switch(
                    checked = item.status == 1,
                    onCheckedChange = onAbnormalChange,
                    enabled = enabled,
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
            if (item.status == 1) {
                OutlinedTextField(
                    value = item.note,
                    onValueChange = onNoteChange,
                    label = { Text("备注") },
                    enabled = enabled,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
