/*
 * A file-private singleton () -> Unit; invoke performs no work and returns Unit.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction4: () -> Unit {
    override fun invoke() {
    }
}
