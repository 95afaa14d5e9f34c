/*
 * Inflates the same layout whatever view type is asked for, taking layout parameters from the
 * container and leaving attachment to the caller.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates [layoutResId] into the container without attaching it.
 */
class DefaultLayoutViewFactory(private val layoutResId: Int) : ViewFactory {
    override fun createView(context: Context, container: ViewGroup?, viewType: Int): View =
        LayoutInflater.from(context).inflate(layoutResId, container, false)
}
