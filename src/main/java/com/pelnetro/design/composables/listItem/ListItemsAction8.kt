/*
 * A file-private singleton () -> Unit whose invoke contains no statements and returns.
 */
package com.pelnetro.design.composables.listItem

private object ListItemsAction8: () -> Unit {
    override fun invoke() {
    }
}
