/*
 * Action that does nothing when invoked, visible only within this module.
 */
package com.bradalia.luna.utils

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
