/*
 * A file-private singleton (Boolean) -> Unit; invoke ignores the checked value and returns.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleA: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
