package com.bradalia.luna.ui.settings.accessManagement

/**
 * Zero-argument function object that does nothing and returns Unit when invoked.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
