/*
 * Anchors the title to its parent's start. With a null or empty subtitle, the title's bottom sits
 * spacing8 above the parent's bottom. Otherwise the title is linked to both the parent's top and
 * bottom, which centres it vertically.
 */
package com.pelnetro.design.composables

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

class TitleConstraints(
    private val subtitle: String?,
    private val spacing8: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            constrainTitle()
        }
    }

    private fun ConstrainScope.constrainTitle() {
        if (subtitle.isNullOrEmpty()) {
            bottom.linkTo(anchor = parent.bottom, margin = spacing8)
        } else {
            top.linkTo(anchor = parent.top)
            bottom.linkTo(anchor = parent.bottom)
        }
        start.linkTo(anchor = parent.start)
    }
}
