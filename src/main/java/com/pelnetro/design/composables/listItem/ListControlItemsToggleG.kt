/*
 * A file-private singleton (Boolean) -> Unit whose invoke takes checked and does nothing.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleG: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
