/*
 * A file-private singleton (Boolean) -> Unit whose invoke discards the checked flag unread.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleB: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
