/*
 * Declares a three-argument creation callback, called from init by TitledSelectionViewHolder with
 * its three views.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface ICreatable3<FIRST, SECOND, THIRD> {
    fun onCreate(first: FIRST, second: SECOND, third: THIRD)
}
