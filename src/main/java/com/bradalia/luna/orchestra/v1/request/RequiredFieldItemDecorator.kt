/*
 * Draws a marker drawable over each list row whose holder reports an invalid required field, but
 * only while highlightRequiredFields is set. Drawing happens in onDrawOver, after the rows
 * themselves, so the marker lies on top of them.
 */
package com.bradalia.luna.orchestra.v1.request

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RequiredFieldItemDecorator(
    private val mRequiredDrawable: Drawable
) : RecyclerView.ItemDecoration() {
    private val bounds = Rect()
    private fun drawRequiredIndicator(canvas: Canvas, parent: RecyclerView, child: View) {
        parent.getDecoratedBoundsWithMargins(child, bounds)
        // Example: a decorated bottom of 500, translationY 20.4 and height 100 give bottom 480 and
        // top 380.
        bounds.bottom -= Math.round(child.translationY)
        bounds.top = bounds.bottom - child.height
        mRequiredDrawable.bounds = bounds
        mRequiredDrawable.draw(canvas)
    }

    /**
     * Changing this takes effect on the next draw pass; nothing here triggers a redraw.
     */
    var highlightRequiredFields = false

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        if (highlightRequiredFields && adapter != null) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val viewHolder = parent.getChildViewHolder(child)
                if (viewHolder is RequiredField && !viewHolder.isValid()) {
                    drawRequiredIndicator(canvas, parent, child)
                }
            }
        }
    }

    interface RequiredField {
        fun isValid(): Boolean
    }
}
