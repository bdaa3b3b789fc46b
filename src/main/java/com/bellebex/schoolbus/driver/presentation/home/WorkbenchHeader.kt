package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bellebex.schoolbus.driver.DriverRole

/** 工作台头部：姓名与角色 */
@Composable
fun WorkbenchHeader(role: DriverRole, displayName: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text("你好，$displayName", style = MaterialTheme.typography.titleLarge)
        Text(
            role.displayName,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
