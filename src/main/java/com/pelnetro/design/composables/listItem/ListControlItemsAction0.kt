/*
 * A singleton, visible only inside this file, whose no-argument invoke returns without any effect.
 */
package com.pelnetro.design.composables.listItem

private object ListControlItemsAction0: () -> Unit {
    override fun invoke() {
    }
}
