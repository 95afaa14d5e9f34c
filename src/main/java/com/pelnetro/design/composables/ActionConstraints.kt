/*
 * Pins the action to the parent's end and stretches it vertically from the title's top down to the
 * subtitle's bottom, or to the title's bottom when there is no subtitle text.
 */
package com.pelnetro.design.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ActionConstraints(
    private val subtitle: String?,
    private val titleRef: ConstrainedLayoutReference,
    private val subTitleRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            constrainAction()
        }
    }

    private fun ConstrainScope.constrainAction() {
        // An empty subtitle counts as absent here, so with "" the action stops at the title's
        // bottom.
        val bottomRef =
            if (subtitle.isNullOrEmpty()) titleRef.bottom else subTitleRef.bottom

        top.linkTo(anchor = titleRef.top)
        bottom.linkTo(anchor = bottomRef)
        end.linkTo(anchor = parent.end)
    }


}
