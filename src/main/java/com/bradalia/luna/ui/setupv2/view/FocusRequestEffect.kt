/*
 * Suspending helper that asks the given focus requester to take focus.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.ui.focus.FocusRequester

suspend fun FocusRequestEffect(
    focusRequester: FocusRequester
) {
    focusRequester.requestFocus()
}
