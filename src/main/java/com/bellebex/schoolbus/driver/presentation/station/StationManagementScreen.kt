package com.bellebex.schoolbus.driver.presentation.station

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.bellebex.schoolbus.driver.presentation.common.BackTopBar
import com.bellebex.schoolbus.driver.presentation.common.ErrorRetryBox
import com.bellebex.schoolbus.driver.presentation.common.ErrorRetryRow

/** 站点管理：线路列表；打开线路后上下移动调整站点顺序并保存 */
@Composable
fun StationManagementScreen(
    onBack: () -> Unit,
    viewModel: StationManagementViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val lineOpen = uiState.selectedLineId != 0L

    BackHandler(enabled = lineOpen) { viewModel.backToLines() }

    Scaffold(
        topBar = {
            BackTopBar(if (lineOpen) uiState.selectedLineName else "站点管理", { if (lineOpen) viewModel.backToLines() else onBack() }) {
                if (!lineOpen) {
                    IconButton(onClick = viewModel::refresh, enabled = !uiState.isRefreshing) {
                        Icon(Icons.Filled.Refresh, contentDescription = "刷新")
                    }
                }
            }
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (lineOpen) {
                StationOrderEditor(uiState = uiState, viewModel = viewModel)
            } else {
                LineList(uiState = uiState, viewModel = viewModel)
            }
        }
    }
}

@Composable
private fun LineList(uiState: StationManagementUiState, viewModel: StationManagementViewModel) {
    when {
        uiState.isInitialLoading -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        }
        uiState.errorMessage != null && uiState.lines.isEmpty() -> {
            ErrorRetryBox(uiState.errorMessage.orEmpty(), viewModel::load, Modifier.fillMaxSize())
        }
        else -> {
            Column(Modifier.fillMaxSize()) {
                if (uiState.isRefreshing) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                uiState.errorMessage?.let { error ->
                    ErrorRetryRow(error, viewModel::load)
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = StationListContent(uiState, viewModel),
                )
            }
        }
    }
}

@Composable
private fun StationOrderEditor(uiState: StationManagementUiState, viewModel: StationManagementViewModel) {
    val line = uiState.lines.find { it.lineId == uiState.selectedLineId }
    val stationsById = line?.stations?.associateBy { it.stationId } ?: emptyMap()
    val order = uiState.localOrder

    Column(Modifier.fillMaxSize()) {
        if (order.isEmpty()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("暂无站点")
            }
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                itemsIndexed(order) { index, stationId ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "${index + 1}. ${stationsById[stationId]?.stationName ?: "站点 $stationId"}",
                            modifier = Modifier.weight(1f),
                        )
                        IconButton(
                            onClick = { viewModel.moveUp(index) },
                            enabled = index > 0 && !uiState.isSaving,
                        ) {
                            Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "上移")
                        }
                        IconButton(
                            onClick = { viewModel.moveDown(index) },
                            enabled = index < order.lastIndex && !uiState.isSaving,
                        ) {
                            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "下移")
                        }
                    }
                    HorizontalDivider()
                }
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            uiState.saveMessage?.let { message -> Text(message) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(
                    onClick = viewModel::resetOrder,
                    enabled = uiState.isDirty && !uiState.isSaving,
                    modifier = Modifier.weight(1f),
                ) { Text("重置") }
                Button(
                    onClick = viewModel::saveOrder,
                    enabled = uiState.isDirty && !uiState.isSaving,
                    modifier = Modifier.weight(1f),
                ) { Text(if (uiState.isSaving) "保存中…" else "保存") }
            }
        }
    }
}
