/*
 * Renders OTACheckFailedScreen with fixed callbacks: retry goes to OTACheckFailedRetryAction and
 * back goes to OTACheckFailedDismissAction, and both do nothing.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTACheckFailedScreenContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTACheckFailedScreen(
      onRetry = OTACheckFailedRetryAction,
      onBack = OTACheckFailedDismissAction
    )
  }
}
