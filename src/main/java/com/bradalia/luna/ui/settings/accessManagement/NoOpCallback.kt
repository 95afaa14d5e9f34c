package com.bradalia.luna.ui.settings.accessManagement

/**
 * Function object with no parameters whose invocation does nothing but return Unit.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
