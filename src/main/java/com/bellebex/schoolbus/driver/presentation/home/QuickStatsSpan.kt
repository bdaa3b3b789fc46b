/*
 * Makes the quick stats item span two grid cells and ignores the span scope, the same width
 * HeaderSpan gives.
 */
package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

object QuickStatsSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
