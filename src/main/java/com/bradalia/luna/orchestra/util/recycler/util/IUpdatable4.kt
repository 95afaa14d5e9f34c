/*
 * Declares a four-argument update callback, called from onBind by TitledSelectionViewHolder with
 * three views and the model.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface IUpdatable4<FIRST, SECOND, THIRD, FOURTH> {
    fun onUpdate(first: FIRST, second: SECOND, third: THIRD, fourth: FOURTH)
}
