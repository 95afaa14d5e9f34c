package com.bradalia.luna.ui.handbook

import com.google.accompanist.web.WebViewNavigator

class BackNavigationAction(
    private val navigator: WebViewNavigator,
    private val onClose: () -> Unit,
) : () -> Unit {

    /**
     * If the navigator can go back, back navigation is performed, otherwise,
     * the user is sent to the onClose action.
     */
    override fun invoke() {
        // With no page history left, back closes the screen.
        if (navigator.canGoBack) {
            navigator.navigateBack()
        } else {
            onClose()
        }
    }
}
