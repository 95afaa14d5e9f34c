/*
 * A file-private singleton () -> Unit; each invoke call returns at once with no effect.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction3: () -> Unit {
    override fun invoke() {
    }
}
