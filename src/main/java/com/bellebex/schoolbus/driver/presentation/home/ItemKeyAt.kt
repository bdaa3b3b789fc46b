/*
 * Turns a key function over workbench items into one that takes an index into the given list.
 */
package com.bellebex.schoolbus.driver.presentation.home

internal class ItemKeyAt(
    private val key: (WorkbenchItem) -> Any,
    private val items: List<WorkbenchItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
