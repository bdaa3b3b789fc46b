package com.bellebex.schoolbus.driver.presentation.station

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bellebex.shared.core.data.model.StationLine

/** 线路列表中的一条线路：点击进入站点排序 */
@Composable
fun StationLineItem(lines: List<StationLine>, viewModel: StationManagementViewModel, index: Int) {
    val line = lines[index]
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clickable { viewModel.openLine(line) },
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(line.lineName, style = MaterialTheme.typography.titleMedium)
            Text("${line.startStationName} → ${line.endStationName}", style = MaterialTheme.typography.bodyMedium)
            Text(
                "${line.stationCount} 个站点",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
