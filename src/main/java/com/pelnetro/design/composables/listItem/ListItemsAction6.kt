/*
 * A file-private singleton () -> Unit; repeated invoke calls still produce no effect.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction6: () -> Unit {
    override fun invoke() {
    }
}
