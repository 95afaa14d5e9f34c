package com.bradalia.luna.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Draws a badge on the upper right corner of a child, or of this view itself: a given drawable,
 * else a red dot. A badge shows only while its visibility is VISIBLE.
 */
class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Visibility { VISIBLE, INVISIBLE }

    private class Badge(var drawable: Drawable? = null, var visible: Boolean = false)

    // The null key is the badge of this view itself.
    private val badges = HashMap<View?, Badge>()
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val badgeSize = 10 * resources.displayMetrics.density

    init {
        setWillNotDraw(false)
    }

    fun setBadgeVisibility(visibility: Visibility) = setBadgeVisibilityForChild(null, visibility)

    fun setBadgeVisibilityForChild(child: View?, visibility: Visibility) {
        badges.getOrPut(child) { Badge() }.visible = visibility == Visibility.VISIBLE
        invalidate()
    }

    fun setBadgeForChild(child: View?, drawable: Drawable?) {
        badges.getOrPut(child) { Badge() }.drawable = drawable
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for ((child, badge) in badges) {
            if (!badge.visible) continue
            // A view that is not a child of this one marks this view's own corner.
            val owner = child?.takeIf { it.parent === this }
            val right = owner?.right?.toFloat() ?: width.toFloat()
            val top = owner?.top?.toFloat() ?: 0f
            val drawable = badge.drawable
            if (drawable != null) {
                drawable.setBounds((right - badgeSize * 2).toInt(), top.toInt(), right.toInt(), (top + badgeSize * 2).toInt())
                drawable.draw(canvas)
            } else {
                canvas.drawCircle(right - badgeSize / 2, top + badgeSize / 2, badgeSize / 2, dotPaint)
            }
        }
    }
}
