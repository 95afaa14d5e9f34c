/*
 * A file-private singleton (Boolean) -> Unit; invoke leaves checked unread and changes no state.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsToggleH: (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
    }
}
