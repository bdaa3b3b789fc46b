package com.bellebex.schoolbus.driver.presentation.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bellebex.schoolbus.driver.presentation.common.BackTopBar

/** 消息通知 */
@Composable
fun NotificationScreen(onBack: () -> Unit) {
    Scaffold(
        topBar = {
            BackTopBar("消息通知", onBack)
        },
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            Text("暂无新消息")
        }
    }
}
