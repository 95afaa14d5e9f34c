/*
 * A file-private singleton (Boolean) -> Unit that returns from invoke without reading checked.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleE: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
