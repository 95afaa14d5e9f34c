package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending block that shows a snackbar and then runs [onDone].
 */
class ShowSnackbarThenRun(
    private val scaffoldState: ScaffoldState,
    private val message: String,
    private val onDone: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // showSnackbar suspends until the snackbar is dismissed, so onDone runs only afterwards
        // and is skipped if the coroutine is cancelled.
        scaffoldState.snackbarHostState.showSnackbar(message)
        onDone()
    }
}
