/*
 * A file-private singleton () -> Unit; calling invoke changes no state and returns.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsAction1: () -> Unit {
    override fun invoke() {
    }
}
