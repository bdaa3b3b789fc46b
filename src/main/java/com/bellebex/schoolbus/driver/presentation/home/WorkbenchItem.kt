/*
 * Describes one workbench entry: its title, icon, and whether it opens a task (false unless set).
 */
package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.ui.graphics.vector.ImageVector

internal data class WorkbenchItem(
    val title: String,
    val icon: ImageVector,
    val opensTask: Boolean = false,
)
