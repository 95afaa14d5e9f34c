package com.bradalia.luna.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame around a button's view that shows the theme's ripple when pressed.
 */
class RippleFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        if (foreground == null) {
            val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            foreground = a.getDrawable(0)
            a.recycle()
        }
    }

    /** The wrapped view, or null when the frame is empty. */
    val childView: View?
        get() = getChildAt(0)
}
