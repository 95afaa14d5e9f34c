/*
 * Measures the view once at construction, at most as wide as its parent and with unbounded height.
 * Then, on each frame, it sets the layout height to that measured height times the progress, or
 * one minus it when collapsing, and requests a new layout.
 */
package com.bradalia.luna.ui.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Grows a view from no height to its measured height (expand), or shrinks it to none and then
 * hides it (collapse).
 */
class ExpandCollapseAnimation(private val view: View, private val expand: Boolean) : Animation() {

    private val fullHeight: Int

    init {
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        fullHeight = view.measuredHeight
        // Starting from zero height keeps the view from showing at full size before the first
        // frame.
        if (expand) {
            view.layoutParams.height = 0
            view.visibility = View.VISIBLE
        }
        setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                if (!expand) view.visibility = View.GONE
            }
        })
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val fraction = if (expand) interpolatedTime else 1 - interpolatedTime
        // At the end of an expand, the height returns to wrap content so the view can follow later
        // content changes; e.g. with 200 px measured, halfway sets 100.
        view.layoutParams.height = if (expand && interpolatedTime == 1f) {
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (fullHeight * fraction).toInt()
        }
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
