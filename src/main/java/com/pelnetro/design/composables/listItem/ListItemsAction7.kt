/*
 * A file-private singleton () -> Unit; its invoke completes immediately without side effects.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction7: () -> Unit {
    override fun invoke() {
    }
}
