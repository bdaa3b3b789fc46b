/*
 * Wraps the workbench header as lazy-grid item content. The role and display name are fixed when
 * it is built and passed straight to WorkbenchHeader.
 */
package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.bellebex.schoolbus.driver.DriverRole

internal class WorkbenchHeaderItem(
    private val role: DriverRole,
    private val displayName: String,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        WorkbenchHeader(role, displayName)
    }
}
