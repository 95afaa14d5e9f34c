/*
 * Accepts any char sequence and does nothing with it.
 */
package com.bradalia.luna.utils

object EmptyCharSequenceInspector : (CharSequence) -> Unit {
    override fun invoke(s: CharSequence) {}
}
