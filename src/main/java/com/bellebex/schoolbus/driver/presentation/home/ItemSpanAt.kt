/*
 * Turns a span function over workbench items into one that takes an index. The grid's span scope
 * is passed through unchanged, together with the item at that index.
 */
package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ItemSpanAt(
    private val span: (LazyGridItemSpanScope, WorkbenchItem) -> GridItemSpan,
    private val items: List<WorkbenchItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside the list throws from the lookup.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
