/*
 * Builds the top bar from a title State, so the shown title follows later changes. The arrow icon
 * steps back through web history before closing, and the X icon closes at once.
 */
package com.bradalia.luna.ui.handbook

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.jalvelio.design.composables.EcosystemTopBar
import com.google.accompanist.web.WebViewNavigator
import com.pelnetro.design.theme.Icons

class TopBarContent(
    private val navigator: WebViewNavigator,
    private val onClose: () -> Unit,
    private val title: State<String>,
) {
    @Composable
    fun content() {
        val title = title.readTitle()
        // Keyed on both inputs, so a new action is built only when the navigator or the close
        // callback changes.
        val back = remember(navigator, onClose) {
            BackNavigationAction(navigator, onClose)
        }
        EcosystemTopBar(
            isLight = false,
            title = title,
            navIcon = Icons.ARROW_LEFT.resId,
            onNavigationClick = back,
            actionIcon = Icons.XMARK.resId,
            onActionClick = onClose,
        )
    }
}
