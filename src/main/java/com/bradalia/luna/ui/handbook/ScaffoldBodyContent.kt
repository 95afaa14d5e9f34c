/*
 * Chooses the scaffold body from the current UI state. When hasError is set, it shows a network
 * error dialog whose confirm retries through ReloadUrlAction and whose dismiss closes. Otherwise
 * it shows the handbook web content, passing the view model's loading flag along.
 */
package com.bradalia.luna.ui.handbook

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bradalia.luna.ui.setupv2.view.NetworkErrorDialog
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.WebViewState

class ScaffoldBodyContent(
    private val model: UserHandbookViewModel,
    private val onClose: () -> Unit,
    private val webViewState: WebViewState,
    private val navigator: WebViewNavigator,
    private val uiState: State<UserHandbookUiState>,
) {

    @Composable
    fun content(paddingValues: PaddingValues) {
        // Reading the State during composition subscribes this body to it, so when hasError flips,
        // the body swaps between the dialog and the web content.
        if (uiState.readUiState().hasError) {
            NetworkErrorDialog(
                onConfirm = ReloadUrlAction(model),
                onDismiss = onClose,
            )
        } else {
            HandbookWebContent(
                webViewState,
                navigator,
                uiState.readUiState().isLoading,
                onClose
            )
        }
    }
}
