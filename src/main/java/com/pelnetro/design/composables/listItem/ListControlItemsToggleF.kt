/*
 * A file-private singleton (Boolean) -> Unit; true and false calls both have no effect.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleF: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
