/*
 * Draws RecyclerView dividers at the leading and/or trailing edge of each child that matches no
 * exception and passes every condition. Only the orientation bit reaches DividerItemDecoration,
 * and the full bit set stays in flags. From flags, getItemOffsets sizes the gap and onDraw picks
 * drawVertical or drawHorizontal. The predicate sets can change at any time and apply from the
 * next draw.
 */
package com.bradalia.luna.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.IntDef
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A [DividerItemDecoration] that only draws dividers for children that match every condition and no exception.
 */
class ConditionalDividerItemDecoration(context: Context, @DecoratorFlags flags: Int) :
    DividerItemDecoration(context, flags and FLAG_ORIENTATION_VERTICAL) {


    /**
     * Full bit set, because the superclass got only bit 0, so position bits are read from here.
     * Example: VERTICAL or AFTER is 5, and the superclass receives 1.
     */
    private val flags = flags

    /**
     * Scratch rectangle reused for every child in both draw loops, overwritten before each read.
     */
    private val bounds = Rect()

    private val exceptions: MutableSet<(View, RecyclerView) -> Boolean> = mutableSetOf()
    /**
     * A child is drawn only if no exception matches and every condition holds; with both sets
     * empty, every child gets a divider.
     */
    private val conditions: MutableSet<(View, RecyclerView) -> Boolean> = mutableSetOf()

    fun addCondition(condition: (View, RecyclerView) -> Boolean) {
        conditions += condition
    }

    fun removeCondition(condition: (View, RecyclerView) -> Boolean) {
        // Removal matches by equality, which for a lambda means the same instance that was added;
        // adding one instance twice keeps a single entry.
        conditions -= condition
    }

    fun addException(exception: (View, RecyclerView) -> Boolean) {
        exceptions += exception
    }

    fun removeException(exception: (View, RecyclerView) -> Boolean) {
        exceptions -= exception
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Without a drawable there is no size to reserve, so the item gets no gap.
        val divider = drawable ?: run {
            outRect.set(0, 0, 0, 0)
            return
        }

        // Isolate the position flags
        val before = flags and (FLAG_POSITION_BEFORE or FLAG_POSITION_AFTER)
        // Each shift yields 0 or 1, used below as a multiplier: flags 7 gives 1 for both.
        val beforeFlag = (before and FLAG_POSITION_BEFORE) shr 1
        val afterFlag = (before and FLAG_POSITION_AFTER) shr 2

        // We don't want to add padding if there's no position before or after
        if (beforeFlag or afterFlag == 0) {
            outRect.set(0, 0, 0, 0)
            return
        }

        // Conditions and exceptions are not consulted here, so the gap is reserved for every item.
        // Example: flags 5 with an intrinsic height of 2 gives the rect (0, 0, 0, 2).
        if (flags and FLAG_ORIENTATION_VERTICAL == 1) {
            val height = divider.intrinsicHeight
            outRect.set(0, beforeFlag * height, 0, afterFlag * height)
        } else {
            val width = divider.intrinsicWidth
            outRect.set(beforeFlag * width, 0, afterFlag * width, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // Both draw methods dereference drawable and layoutManager with !!, so they may only run
        // past this check.
        if (parent.layoutManager == null || drawable == null) {
            super.onDraw(canvas, parent, state)
            return
        }

        // HORIZONTAL is 0 and sets no bit, so any flags without bit 0 draw horizontally.
        if (flags and FLAG_ORIENTATION_VERTICAL == FLAG_ORIENTATION_VERTICAL) {
            drawVertical(canvas, parent)
        } else {
            drawHorizontal(canvas, parent)
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        // Save and restore bracket the padding clip so it does not leak into later drawing on this
        // canvas.
        canvas.save()
        val left: Int
        val right: Int

        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val divider = drawable!!
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val exception = exceptions.firstOrNull {
                it(child, parent)
            }

            val shouldAdd = exception == null && conditions.all {
                it(child, parent)
            }

            if (!shouldAdd) {
                continue
            }

            // Bounds include margins and decoration insets, so a BEFORE divider lands in the gap
            // reserved at the top.
            parent.getDecoratedBoundsWithMargins(child, bounds)

            // The divider follows a child moved by translation; rint rounds halves to even, so 2.5
            // becomes 2.
            val translationY: Int = Math.rint(child.translationY.toDouble()).toFloat().toInt()
            if (flags and FLAG_POSITION_BEFORE == FLAG_POSITION_BEFORE) {
                val top = bounds.top + translationY
                val bottom = top + divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }

            if (flags and FLAG_POSITION_AFTER == FLAG_POSITION_AFTER) {
                val bottom: Int = bounds.bottom + translationY
                val top: Int = bottom - divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }

        }
        canvas.restore()

    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val top: Int
        val bottom: Int

        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }

        val divider = drawable!!
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val exception = exceptions.firstOrNull {
                it(child, parent)
            }

            val shouldAdd = exception == null && conditions.all {
                it(child, parent)
            }

            if (!shouldAdd) {
                continue
            }


            // Non-null here because onDraw reaches this method only after checking layoutManager.
            val layoutManager = parent.layoutManager!!
            layoutManager.getDecoratedBoundsWithMargins(child, bounds)
            val translationX = Math.rint(child.translationX.toDouble()).toFloat().toInt()

            if (flags and FLAG_POSITION_BEFORE == FLAG_POSITION_BEFORE) {
                val left = bounds.left + translationX
                val right = left + divider.intrinsicWidth
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }

            if (flags and FLAG_POSITION_AFTER == FLAG_POSITION_AFTER) {
                // The trailing divider ends at the right edge of the decorated bounds and extends
                // left by the intrinsic width.
                val right = bounds.right + translationX
                val left = right - divider.intrinsicWidth
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
        canvas.restore()
    }

    companion object {

        /**
         * VERTICAL is 1 and HORIZONTAL 0, so orientation takes bit 0 and the position flags start
         * at bit 1.
         */
        const val FLAG_ORIENTATION_VERTICAL = DividerItemDecoration.VERTICAL
        const val FLAG_ORIENTATION_HORIZONTAL = DividerItemDecoration.HORIZONTAL

        /**
         * Indicates whether to draw a divider before the start / top of views
         */
        const val FLAG_POSITION_BEFORE = 1 shl 1

        /**
         * Indicates whether to draw a divider after the end / bottom of views
         */
        const val FLAG_POSITION_AFTER = 1 shl 2

        /**
         * Annotation for declaring divider decoration flags used by [ConditionalDividerItemDecoration].
         */
        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(
            flag = true,
            value = [FLAG_ORIENTATION_VERTICAL, FLAG_ORIENTATION_HORIZONTAL,
                FLAG_POSITION_BEFORE, FLAG_POSITION_AFTER]
        )
        /**
         * flag = true lets lint accept or-combinations such as FLAG_ORIENTATION_VERTICAL or
         * FLAG_POSITION_AFTER.
         */
        annotation class DecoratorFlags

    }


}
