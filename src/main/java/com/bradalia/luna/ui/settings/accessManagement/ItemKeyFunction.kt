/*
 * Maps a list index to a key by applying keyOf to that item.
 */
package com.bradalia.luna.ui.settings.accessManagement

private class ItemKeyFunction(
    private val keyOf: (Any?) -> Any,
    val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(items[index])
}
