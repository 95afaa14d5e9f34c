/*
 * A file-private singleton () -> Unit; invoking it has no observable effect at all.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction9: () -> Unit {
    override fun invoke() {
    }
}
