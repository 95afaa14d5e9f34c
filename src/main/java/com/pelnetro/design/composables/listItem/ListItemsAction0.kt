/*
 * A file-private singleton () -> Unit whose invoke returns without any effect.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction0: () -> Unit {
    override fun invoke() {
    }
}
