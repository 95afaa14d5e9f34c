/*
 * Contract for producing a view for a given view type.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface ViewFactory {
    fun createView(context: Context, container: ViewGroup?, viewType: Int = 0): View?
}
