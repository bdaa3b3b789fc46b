package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Approval
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.PendingActions
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Today
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.bellebex.schoolbus.driver.DriverRole
import com.bellebex.schoolbus.driver.presentation.task.TaskListViewModel

/** 工作台：头部、今日统计、功能菜单（两列网格） */
@Composable
fun WorkbenchScreen(
    role: DriverRole,
    displayName: String,
    onOpenTasks: () -> Unit,
    onOpenRollCall: () -> Unit,
    onOpenInspectTasks: () -> Unit,
    onOpenStations: () -> Unit,
    onOpenStudentArchive: () -> Unit,
    onOpenStudentAudit: () -> Unit,
    onOpenStudentMine: () -> Unit,
    onOpenPlaceholder: (String) -> Unit,
    taskListViewModel: TaskListViewModel = hiltViewModel(),
) {
    val taskState = taskListViewModel.uiState.collectAsState()
    // Titles must match WorkbenchMenuItem's routing exactly; 请假审批 is not built yet and reaches
    // the placeholder screen.
    val items = listOf(
        WorkbenchItem("今日任务", Icons.Filled.Today, opensTask = true),
        WorkbenchItem("学生点名", Icons.Filled.HowToReg),
        WorkbenchItem("车辆检查", Icons.Filled.DirectionsBus),
        WorkbenchItem("站点管理", Icons.Filled.Place),
        WorkbenchItem("学生档案", Icons.Filled.School),
        WorkbenchItem("档案审核", Icons.Filled.Approval),
        WorkbenchItem("我的审核", Icons.Filled.PendingActions),
        WorkbenchItem("请假审批", Icons.Filled.EventBusy),
    )
    val menuItem = WorkbenchMenuItem(
        items = items,
        onOpenRollCall = onOpenRollCall,
        onOpenInspectTasks = onOpenInspectTasks,
        onOpenStations = onOpenStations,
        onOpenStudentArchive = onOpenStudentArchive,
        onOpenStudentAudit = onOpenStudentAudit,
        onOpenStudentMine = onOpenStudentMine,
        onOpenTasks = onOpenTasks,
        onOpenPlaceholder = onOpenPlaceholder,
    )
    val headerItem = WorkbenchHeaderItem(role, displayName)
    val quickStatsItem = QuickStatsItem(onOpenTasks, taskState)

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "header", span = HeaderSpan) { headerItem(this) }
        item(key = "quickStats", span = QuickStatsSpan) { quickStatsItem(this) }
        items(
            count = items.size,
            key = ItemKeyAt({ it.title }, items),
            span = ItemSpanAt({ _, _ -> GridItemSpan(1) }, items),
            contentType = ItemContentTypeAt(NullContentType, items),
        ) { index -> menuItem(this, index) }
    }
}
