/*
 * Declares a one-argument update callback; the numbered variants take more arguments.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface IUpdatable<FIRST> {
    fun onUpdate(first: FIRST)
}
