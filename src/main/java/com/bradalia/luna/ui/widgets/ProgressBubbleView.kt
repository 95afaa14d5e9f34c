/*
 * Draws a row of circles: the first progress of them are filled and the rest are stroked. The
 * three mutators change the count and invalidate the view. onDraw then spreads the circles evenly
 * across the view's current width on every pass.
 */
package com.bradalia.luna.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of bubbles that shows how many steps of a flow are done: the first `progress` bubbles are
 * filled, the rest outlined.
 */
class ProgressBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0
    private val radius = 4 * resources.displayMetrics.density
    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val outlined = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = radius / 3
    }

    fun incrementProgress() {
        progress++
        invalidate()
    }

    fun decrementProgress() {
        // The count never goes below zero. incrementProgress has no upper bound, and onDraw widens
        // the row beyond five bubbles to fit the count.
        if (progress > 0) progress--
        invalidate()
    }

    fun clearProgress() {
        progress = 0
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for four radii of width per bubble, two for the circle and two for the gap, and
        // three radii of height. At density 2 the radius is 8 px, which gives 5 × 8 × 4 = 160 px
        // wide and 24 px high.
        val width = (BUBBLES * radius * 4).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((radius * 3).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = maxOf(BUBBLES, progress)
        // With progress 7 the row holds 7 bubbles, so each step is width / 7 and every circle is
        // centred half a step into its slot.
        val step = width.toFloat() / count
        for (i in 0 until count) {
            canvas.drawCircle(step * (i + 0.5f), height / 2f, radius, if (i < progress) filled else outlined)
        }
    }

    private companion object {
        const val BUBBLES = 5
    }
}
