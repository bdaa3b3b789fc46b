package com.bellebex.schoolbus.driver.presentation.station

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 线路列表头部：单位名称与线路、站点数量 */
@Composable
fun StationListHeader(uiState: StationManagementUiState) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        if (uiState.consumerName.isNotBlank()) {
            Text(uiState.consumerName, style = MaterialTheme.typography.titleMedium)
        }
        Text(
            "线路 ${uiState.lines.size} 条 · 站点 ${uiState.stationCount} 个",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
