package com.bradalia.luna.ui.handbook

/**
 * No-Op means "no operation". This is an action that
 * does nothing.
 */
object NoOpAction : () -> Unit {
    /**
     * Used as onClose in the preview, where closing does nothing.
     */
    override fun invoke() {
    }
}
