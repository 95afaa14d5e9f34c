/*
 * Declares a three-argument update callback, called from onBind with two views and the model.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface IUpdatable3<FIRST, SECOND, THIRD> {
    fun onUpdate(first: FIRST, second: SECOND, third: THIRD)
}
