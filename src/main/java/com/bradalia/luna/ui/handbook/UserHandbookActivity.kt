/*
 * Shows the user handbook in an activity whose close callback finishes it. The screen collects the
 * view model's UI state, builds a WebView state from its URL and derives a title that falls back
 * to a string resource on any error. The top bar and body share one navigator and one web view
 * state, so back presses and reloads act on the same page. HandbookWebContent layers a loading
 * dock and a retry dialog for page errors over the web view.
 */
package com.bradalia.luna.ui.handbook

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setupv2.view.EcosystemProgressDock
import com.bradalia.luna.ui.setupv2.view.NetworkErrorDialog
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import com.pelnetro.design.theme.MainTheme

@Composable
fun UserHandbookPreview() {
    UserHandbookScreen(onClose = NoOpAction)
}

@Composable
fun UserHandbookScreen(
    model: UserHandbookViewModel = viewModel(factory = UserHandbookViewModelFactory()),
    onClose: () -> Unit,
) {
    val uiConfig = rememberSystemUiController()
    val offWhite = colorResource(id = R.color.off_white)
    val uiStateFlow = model.uiState.collectAsState()
    val navigator = rememberWebViewNavigator()
    // The URL comes from the collected UI state, with null replaced by empty text.
    val webViewState = rememberWebViewState(
        uiStateFlow.readUiState().url.orEmpty()
    )

    val title = stringResource(id = R.string.user_handbook_title)
    // Recomputed when the error flag, the web view errors or the page title change. For example,
    // with no errors and a null pageTitle, the resource title is shown.
    val webTitle = derivedStateOf {
        val error = uiStateFlow.readUiState().hasError
        if (error || webViewState.errorsForCurrentRequest.isNotEmpty()) {
            title
        } else {
            webViewState.pageTitle ?: title
        }
    }

    // Runs after every successful composition and sets the status bar to off-white with dark
    // icons.
    SideEffect {
        uiConfig.setStatusBarColor(offWhite, true)
    }

    MainTheme {
        Scaffold(
            topBar = {
                TopBarContent(navigator, onClose, webTitle).content()
            },
            backgroundColor = offWhite,
        ) {
            ScaffoldBodyContent(model, onClose, webViewState, navigator, uiStateFlow)
                .content(it)
        }
    }
}

@Composable
fun HandbookWebContent(
    state: WebViewState,
    navigator: WebViewNavigator,
    loading: Boolean,
    onClose: () -> Unit,
) {
    Box(Modifier, Alignment.Center) {
        WebView(
            state = state,
            onCreated = WebViewJsEnabler,
            navigator = navigator,
        )
        // The dock shows while the view model reports loading or while the web view itself is
        // loading a page.
        if (loading || state.isLoading) {
            EcosystemProgressDock(textRes = R.string.loading) {
            }
        }
        if (state.errorsForCurrentRequest.isNotEmpty()) {
            // Clearing the error list first removes this dialog on the next recomposition, and
            // then the current page reloads.
            val onRetry = remember(state, navigator) {
                {
                    state.errorsForCurrentRequest.clear()
                    navigator.reload()
                }
            }
            NetworkErrorDialog(
                onConfirm = onRetry,
                onDismiss = onClose,
            )
        }
    }
}

/**
 * These are plain accessors over State.value, and reading through them inside a composable still
 * subscribes it to changes.
 */
fun State<UserHandbookUiState>.readUiState(): UserHandbookUiState {
    return value
}

fun State<String>.readTitle(): String {
    return value
}

/**
 * The user handbook, opened from the drawer; closing it finishes the screen.
 */
class UserHandbookActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            UserHandbookScreen(onClose = ::finish)
        }
    }
}
