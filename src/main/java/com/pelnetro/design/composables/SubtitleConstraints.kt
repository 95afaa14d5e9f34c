/*
 * Places the subtitle directly below the title, aligned to the title's start edge. It sets no end
 * or bottom link, so those sides stay unconstrained.
 */
package com.pelnetro.design.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class SubtitleConstraints(private val titleRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            constrainSubtitle()
        }
    }

    private fun ConstrainScope.constrainSubtitle() {
        top.linkTo(anchor = titleRef.bottom)
        start.linkTo(anchor = titleRef.start)
    }
}
