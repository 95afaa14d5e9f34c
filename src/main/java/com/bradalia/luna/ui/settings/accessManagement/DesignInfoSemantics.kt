/*
 * Callable semantics block that publishes a constraint-layout Measurer as the node's design info
 * provider.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

private class DesignInfoSemantics(
    private val measurer: Measurer,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The file-level suppression of invisible-member errors is what lets this assignment and
        // the Measurer type compile.
        semantics.designInfoProvider = measurer
    }
}
