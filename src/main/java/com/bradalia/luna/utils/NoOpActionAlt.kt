/*
 * Publicly visible action that does nothing when invoked.
 */
package com.bradalia.luna.utils

object NoOpActionAlt : () -> Unit {
    override fun invoke() {}
}
