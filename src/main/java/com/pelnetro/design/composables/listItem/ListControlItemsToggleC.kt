/*
 * A file-private singleton (Boolean) -> Unit; either checked value leads to the same empty invoke.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleC: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
