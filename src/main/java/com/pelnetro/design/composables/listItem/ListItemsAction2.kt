/*
 * A file-private singleton () -> Unit whose invoke body is empty, so calls have no effect.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction2: () -> Unit {
    override fun invoke() {
    }
}
