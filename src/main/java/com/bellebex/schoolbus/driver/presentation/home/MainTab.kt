package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One bottom-bar tab of the main screen.
 */
internal data class MainTab(
    val label: String,
    val icon: ImageVector,
)
