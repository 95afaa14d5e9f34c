/*
 * A file-private singleton () -> Unit; each invoke call returns at once with no effect.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsAction3: () -> Unit {
    override fun invoke() {
    }
}
