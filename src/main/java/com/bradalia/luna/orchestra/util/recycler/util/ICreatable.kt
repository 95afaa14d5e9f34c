/*
 * Declares a one-argument creation callback, which InformationalTextBlockViewHolder calls from
 * init.
 */
package com.bradalia.luna.orchestra.util.recycler.util

interface ICreatable<FIRST> {
    fun onCreate(first: FIRST)
}
