/*
 * Declares a five-argument update callback, which ViewHolderCallbacks4 pairs with the
 * four-argument creation callback.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface IUpdatable5<FIRST, SECOND, THIRD, FOURTH, FIFTH> {
    fun onUpdate(first: FIRST, second: SECOND, third: THIRD, fourth: FOURTH, fifth: FIFTH)
}
