/*
 * Renders OTAUpdatingScreen at a fixed progress of 0.5, on step 1 of 2 with the step shown; it
 * differs from OTAUpdatingScreenContent only in using OTAUpdatingCancelAction for back.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable

internal object OTAUpdatingScreenContentWithCancel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    OTAUpdatingScreen(
      progress = 0.5f,
      currentUpdateIndex = 1,
      totalUpdates = 2,
      showProgressStep = true,
      onBack = OTAUpdatingCancelAction
    )
  }
}
