/*
 * Declares a two-argument update callback, through which InformationalTextBlockViewHolder's onBind
 * passes its view and model.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface IUpdatable2<FIRST, SECOND> {
    fun onUpdate(first: FIRST, second: SECOND)
}
