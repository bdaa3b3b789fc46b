/*
 * Turns a content-type function over workbench items into one that takes a list index, reading
 * items[index] on each call.
 */
package com.bellebex.schoolbus.driver.presentation.home

internal class ItemContentTypeAt(
    private val contentType: (WorkbenchItem) -> Any?,
    private val items: List<WorkbenchItem>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws from the list lookup instead of returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
