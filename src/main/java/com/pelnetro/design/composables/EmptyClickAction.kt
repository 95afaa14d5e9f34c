/*
 * Shared no-op click handler, used when callers pass none.
 */
package com.pelnetro.design.composables

object EmptyClickAction : () -> Unit {
    override fun invoke() {

    }
}
