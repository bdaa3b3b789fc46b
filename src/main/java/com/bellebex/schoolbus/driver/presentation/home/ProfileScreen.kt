package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bellebex.schoolbus.driver.DriverRole
import com.bellebex.schoolbus.driver.presentation.common.FieldRow

/** 我的：用户信息、功能入口、退出登录 */
@Composable
fun ProfileScreen(
    role: DriverRole,
    displayName: String,
    account: String,
    posName: String,
    orgName: String,
    onOpenProfile: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenAbout: () -> Unit,
    onLogout: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(displayName, style = MaterialTheme.typography.titleLarge)
                Text(role.displayName, color = MaterialTheme.colorScheme.primary)
                FieldRow("账号", account)
                FieldRow("职位", posName)
                FieldRow("机构", orgName)
            }
        }
        Card(modifier = Modifier.fillMaxWidth()) {
            MenuRow("个人档案", onOpenProfile)
            HorizontalDivider()
            MenuRow("消息通知", onOpenNotifications)
            HorizontalDivider()
            MenuRow("设置", onOpenSettings)
            HorizontalDivider()
            MenuRow("关于", onOpenAbout)
        }
        Button(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
        ) {
            Text("退出登录")
        }
    }
}

@Composable
private fun MenuRow(title: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
