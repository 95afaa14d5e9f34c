/*
 * A file-private singleton (Boolean) -> Unit; invoke accepts checked but has an empty body.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleD: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
