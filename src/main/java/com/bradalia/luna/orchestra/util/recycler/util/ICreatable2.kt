/*
 * Declares a two-argument creation callback, called from init by the titled image and text
 * holders.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface ICreatable2<FIRST, SECOND> {
    fun onCreate(first: FIRST, second: SECOND)
}
