/*
 * A shared function object that does nothing when it is invoked.
 */
package com.bradalia.luna.ui.setupv2.view

object NoOpHandler : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
