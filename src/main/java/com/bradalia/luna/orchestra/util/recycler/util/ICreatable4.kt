/*
 * Declares a four-argument creation callback, which ViewHolderCallbacks4 pairs with IUpdatable5.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface ICreatable4<FIRST, SECOND, THIRD, FOURTH> {
    fun onCreate(first: FIRST, second: SECOND, third: THIRD, fourth: FOURTH)
}
