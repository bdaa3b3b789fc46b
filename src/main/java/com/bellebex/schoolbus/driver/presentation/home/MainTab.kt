package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file, so only code here can create tabs.
 */
private data class MainTab(
    val title: String,
    val icon: ImageVector,
)
