/*
 * A file-private singleton () -> Unit whose invoke leaves all state as it was.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction5: () -> Unit {
    override fun invoke() {
    }
}
