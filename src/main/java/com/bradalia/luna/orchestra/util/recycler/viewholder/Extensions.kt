/*
 * This extension over ExtensionUtils casts the found view to the caller's T, so a wrong T only
 * fails where the result is used.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.content.res.Resources
import android.view.View
import androidx.annotation.IdRes

@Throws(IllegalArgumentException::class, Resources.NotFoundException::class)
fun <T: View> View.supportRequireViewById(@IdRes id: Int) =
    ExtensionUtils.supportRequireViewById(this, id) as T
