/*
 * Renders OTAFailedScreen, sending retry to OTAFailedRetryAction and back to
 * OTAFailedDismissAction; neither callback does anything.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTAFailedScreenContent : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAFailedScreen(
      onRetry = OTAFailedRetryAction,
      onBack = OTAFailedDismissAction
    )
  }
}
