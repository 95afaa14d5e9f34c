/*
 * Adds a custom looks-disabled drawable state to a button without changing whether it is enabled.
 * Setting looksDisabled refreshes the drawable state, and onCreateDrawableState then merges that
 * state in while the flag is true.
 */
package com.bradalia.luna.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.bradalia.luna.R

class ButtonThatCanLookDisabled : AppCompatButton {
    private companion object {
        val looksDisabledState: IntArray =
            intArrayOf(R.attr.state_looks_disabled)
    }

    var looksDisabled: Boolean = false
        set(value) {
            field = value
            // Rebuilding the drawable state makes state-based drawables pick up the new value;
            // assigning the field alone would leave the old look on screen.
            refreshDrawableState()
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserve one extra slot for the looks-disabled state.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (looksDisabled) {
            View.mergeDrawableStates(drawableState, looksDisabledState)
        }
        return drawableState
    }
}
