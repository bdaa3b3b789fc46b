/*
 * Renders one workbench menu card for a grid index and decides which navigation callback its click
 * calls. The class holds the item list and one callback per destination. Each call looks up
 * items[index], builds a click handler and passes both to WorkbenchMenuCard.
 */
package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class WorkbenchMenuItem(
    private val items: List<WorkbenchItem>,
    private val onOpenRollCall: () -> Unit,
    private val onOpenInspectTasks: () -> Unit,
    private val onOpenStations: () -> Unit,
    private val onOpenStudentArchive: () -> Unit,
    private val onOpenStudentAudit: () -> Unit,
    private val onOpenStudentMine: () -> Unit,
    private val onOpenTasks: () -> Unit,
    private val onOpenPlaceholder: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside items throws here before anything is drawn.
        val item = items[index]
        // The click handler is remembered with the item and every callback as keys, so it is
        // rebuilt only when one of them changes. Leaving a callback out of the keys would keep a
        // lambda that still calls the old callback.
        WorkbenchMenuCard(
            item = item,
            onClick = remember(
                item,
                onOpenRollCall,
                onOpenInspectTasks,
                onOpenStations,
                onOpenStudentArchive,
                onOpenStudentAudit,
                onOpenStudentMine,
                onOpenTasks,
                onOpenPlaceholder,
            ) {
                {
                    // Menu entries are routed by their title; unknown titles fall back to tasks or a placeholder.
                    when (item.title) {
                        "学生点名" -> onOpenRollCall()
                        "车辆检查" -> onOpenInspectTasks()
                        "站点管理" -> onOpenStations()
                        "学生档案" -> onOpenStudentArchive()
                        "档案审核" -> onOpenStudentAudit()
                        "我的审核" -> onOpenStudentMine()
                        else -> if (item.opensTask) onOpenTasks() else onOpenPlaceholder(item.title)
                    }
                }
            },
        )
    }
}
